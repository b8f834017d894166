Stand-in for the update site of MibTiger (serve this folder over HTTP; see README.md).
MibTiger Version=2.0.1
