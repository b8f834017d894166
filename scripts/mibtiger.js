// mibtiger.js: MibTiger puts this file in front of every script it runs.
// It is copied to the MibTiger folder of the home folder at the first start.
// Lines that start with // are left out when the scripts are joined.
