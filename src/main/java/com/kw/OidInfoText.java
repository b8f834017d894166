/*
 * Adds syntax colouring to an SWT text widget that shows OID details. On construction it builds a
 * fixed rule set under the key "info" through a caching manager, then attaches a line style
 * listener that reads it. When StyledText asks for a line's styles, the listener scans left to
 * right and colours quoted spans and comment tails dark green, listed separator characters dark
 * cyan, and whole-word keywords bold dark magenta. The rule set is shared read-only state between
 * the manager and the listener. The listener also keeps a list of multi-line span offsets, which
 * only refreshMultilineComments fills.
 */
package com.kw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Must be constructed on the SWT UI thread, because the listener's constructor reads its colours
 * through Display.getCurrent().
 */
public class OidInfoText extends StyledText {

    private SyntaxManager sMan = null;
    private SyntaxData sData = null;

    public OidInfoText(Composite parent, int style) {
        super(parent, style);
        
        // Each widget creates its own manager, so the cache inside it only ever holds the entry
        // requested here.
        sMan = new SyntaxManager();
        sData = sMan.getSyntaxData("info");
        
        // loadSyntaxData always returns a new object, so this branch always runs and the listener
        // is always attached.
        if (sData != null) {
            addLineStyleListener(new InfoLineStyleListener(sData));
        }
        
    }    
    
    /**
     * Builds rule sets on first request and caches them by extension key in a Hashtable.
     */
    class SyntaxManager
    {
        private Map<String, SyntaxData> data;
        
        public SyntaxManager()
        {
            data = new Hashtable<String, SyntaxData>();
        }
        
        /**
         * Returns the cached rule set, or builds and stores one on the first request. Being
         * synchronized, two concurrent first calls for the same key build only one instance.
         */
        public synchronized SyntaxData getSyntaxData(String extension)
        {
            SyntaxData sd = data.get(extension);
            if(sd == null)
            {
                sd = loadSyntaxData(extension);
                if(sd != null) {
                    // The rule set reports the extension it was built with, which is the key
                    // passed in, so later lookups hit the cache.
                    data.put(sd.getExtension(), sd);
                }
            }
            return sd;
        }
        
        /**
         * The extension argument only labels the result; every key gets the same rules.
         */
        private SyntaxData loadSyntaxData(String extension)
        {
            SyntaxData sd = null;
            
            sd = new SyntaxData(extension);
            // The single-line marker and both multi-line delimiters are all the double-quote
            // character. lineGetStyle tests the multi-line start first, so a quote opens a span
            // that closes at the next quote on the line, or at line end if there is none.
            sd.setComment("\"");
            sd.setMultiLineCommentStart("\"");
            sd.setMultiLineCommentEnd("\"");
            // lineGetStyle looks up each character of the line in this string with indexOf, so
            // each character listed here is coloured on its own.
            sd.setPunctuation(", ; : =");                            

            // Splitting on spaces yields eleven keywords. Matching is exact and case-sensitive, so
            // "name" or "OID" is not highlighted.
            String kw = "Name Syntax Status Description Access Range Max Oid Text Index Textual";
            Collection<String> keywords = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(kw, " ");
            while (st.hasMoreTokens()) {
                keywords.add(st.nextToken());
            }
            sd.setKeywords(keywords);

            return sd;
        }
    }    
    
    /**
     * Works out the StyleRanges for each line. The colours are SWT system colours owned by the
     * Display, so they are not disposed here.
     */
    class InfoLineStyleListener implements LineStyleListener
    {
        private Color COMMENT_COLOR;
        private Color PUNCTUATION_COLOR;
        private Color KEYWORD_COLOR;
        private SyntaxData syntaxData;
        /**
         * Inclusive [start, end] absolute offsets of multi-line spans, stored in document order;
         * getBeginsInsideComment relies on that order to stop early.
         */
        List<int[]> commentOffsets;

        public InfoLineStyleListener(SyntaxData syntaxData)
        {
            this.COMMENT_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
            this.PUNCTUATION_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN);
            this.KEYWORD_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA);
            this.syntaxData = syntaxData;
            this.commentOffsets = new LinkedList<int[]>();
        }

        /**
         * Rebuilds commentOffsets for the whole text by pairing each start delimiter with the next
         * end delimiter after it. Example: for text a"bc"d, the start is at 1 and the end at 4,
         * giving the pair [1, 4]; the next start search begins at 5 and finds nothing.
         */
        public void refreshMultilineComments(String text)
        {
                this.commentOffsets.clear();

                if (this.syntaxData == null)
                        return;

                // searches continue past the current position, since start and end delimiters may be equal
                for (int pos = text.indexOf(this.syntaxData
                                .getMultiLineCommentStart()); pos > -1; pos = text
                                .indexOf(this.syntaxData
                                                .getMultiLineCommentStart(), pos + 1)) {
                        int[] offsets = new int[2];
                        offsets[0] = pos;
                        // The search begins at pos + 1 so that, with identical delimiters, the
                        // opening quote is not taken as its own closer.
                        pos = text.indexOf(this.syntaxData
                                        .getMultiLineCommentEnd(), pos + 1);
                        // An unclosed span runs to the last character. The end is inclusive, so
                        // the delimiter length minus one is added.
                        offsets[1] = (pos == -1) ? text.length() - 1
                                        : pos
                                                        + this.syntaxData
                                                                        .getMultiLineCommentEnd()
                                                                        .length()
                                                        - 1;
                        // Moving pos to the span end is required. After an unclosed span pos is
                        // -1, and without this step the next search would restart at offset 1 and
                        // rescan earlier text.
                        pos = offsets[1];
                        this.commentOffsets.add(offsets);
                }
        }

        /**
         * Returns -1 when start lies in no recorded span. Otherwise, for the last span covering
         * start, it returns start + length if the span runs past that point, or else the span end
         * plus the delimiter length minus one. Example: span [1, 4], start 2, length 10 gives 4 +
         * 1 - 1 = 4; start 0 gives -1.
         */
        private int getBeginsInsideComment(int start, int length)
        {
                int index = -1;
                int n = this.commentOffsets.size();
                for (int i = 0; i < n; i++) {
                        int[] offsets = this.commentOffsets.get(i);
                        // Spans are in ascending order, so once one begins after the range, no
                        // later span can cover start.
                        if (offsets[0] > start + length)
                                break;
                        if ((offsets[0] <= start) && (offsets[1] >= start))
                                index = offsets[1] > start + length ? start + length : offsets[1]
                                                + this.syntaxData
                                                                .getMultiLineCommentEnd()
                                                                .length() - 1;
                }
                return index;
        }

        /**
         * StyledText calls this for each line it draws. event.lineOffset is the line's absolute
         * offset, and StyleRange starts are absolute, hence lineOffset + start in every range.
         */
        public void lineGetStyle(LineStyleEvent event)
        {
                if (this.syntaxData == null)
                        return;
                List<StyleRange> styles = new ArrayList<StyleRange>();
                int start = 0;
                int length = event.lineText.length();
                // Detects a line that begins inside a span carried over from an earlier line, so
                // its head is coloured as comment before the scan starts.
                int mlIndex = getBeginsInsideComment(event.lineOffset, event.lineText.length());
                if (mlIndex > -1) {
                		System.out.println("here 1");
                        styles.add(new StyleRange(event.lineOffset, mlIndex - event.lineOffset, this.COMMENT_COLOR,
                                        null));
                        start = mlIndex;
                }
                // At each position the rules are tried in a fixed order: multi-line start,
                // single-line marker, punctuation, letter run. Any other character, such as a
                // digit, is skipped by one.
                while (start < length) {
                        if (event.lineText.indexOf(this.syntaxData
                                        .getMultiLineCommentStart(), start) == start) {
                                // Searching from start + 1 keeps the opening quote from closing
                                // itself. Example: in Name:"abc" the quote is at 5 and the closer
                                // at 9, so endComment is 10 and the range has length 5, covering
                                // both quotes.
                                int endComment = event.lineText.indexOf(
                                                this.syntaxData.getMultiLineCommentEnd(), start + 1);
                                if (endComment == -1) {
                                        endComment = length;
                                } else
                                        endComment += this.syntaxData
                                                        .getMultiLineCommentEnd().length();
                                styles.add(new StyleRange(event.lineOffset + start, endComment - start,
                                                this.COMMENT_COLOR, null));
                                start = endComment;
                                continue;
                        }
                        // Colours from the marker to the end of the line and ends the scan for
                        // this line.
                        if (event.lineText.indexOf(this.syntaxData.getComment(), start) == start) {
                                styles.add(new StyleRange(event.lineOffset + start, length - start,
                                                this.COMMENT_COLOR, null));
                                start = length;
                                continue;
                        }
                        if (this.syntaxData.getPunctuation().indexOf(event.lineText.charAt(start)) > -1) {
                                styles.add(new StyleRange(event.lineOffset + start, 1,
                                                this.PUNCTUATION_COLOR, null));
                                start++;
                                continue;
                        }
                        // Collects a maximal run of letters so keywords match whole words only. In
                        // Indexes the run is Indexes, which is not a keyword, so the Index inside
                        // it stays plain.
                        if (Character.isLetter(event.lineText.charAt(start))) {
                                StringBuffer buf = new StringBuffer();
                                int i = start;
                                while ((i < length) && (Character.isLetter(event.lineText.charAt(i)))) {
                                        buf.append(event.lineText.charAt(i++));
                                }
                                if (this.syntaxData.getKeywords().contains(buf.toString()))
                                        styles.add(new StyleRange(event.lineOffset + start, i - start,
                                                        this.KEYWORD_COLOR, null, SWT.BOLD));
                                // The whole run is skipped whether or not it matched. For Oid2 the
                                // run Oid is styled, and the digit is passed over on the next
                                // step.
                                start = i;
                                continue;
                        }
                        start++;
                }
                // StyledText reads the ranges from event.styles, which hold them in the order
                // found, i.e. increasing offset along the line.
                event.styles = styles.toArray(new StyleRange[0]);
        }
    }    
    
    /**
     * Holds one rule set. Every field except extension stays null until its setter runs, and
     * lineGetStyle dereferences the comment, both delimiters, the punctuation and the keywords, so
     * all of them must be set first.
     */
    class SyntaxData
    {
        private String extension;
        private Collection<String> keywords;
        private String punctuation;
        private String comment;
        private String multiLineCommentStart;
        private String multiLineCommentEnd;

        public SyntaxData(String extension)
        {
                this.extension = extension;
        }

        public String getExtension()
        {
                return this.extension;
        }

        public String getComment()
        {
                return this.comment;
        }

        public void setComment(String comment)
        {
                this.comment = comment;
        }

        public Collection<String> getKeywords()
        {
                return this.keywords;
        }

        public void setKeywords(Collection<String> keywords)
        {
                this.keywords = keywords;
        }

        public String getMultiLineCommentEnd()
        {
                return this.multiLineCommentEnd;
        }

        public void setMultiLineCommentEnd(String multiLineCommentEnd)
        {
                this.multiLineCommentEnd = multiLineCommentEnd;
        }

        public String getMultiLineCommentStart()
        {
                return this.multiLineCommentStart;
        }

        public void setMultiLineCommentStart(String multiLineCommentStart)
        {
                this.multiLineCommentStart = multiLineCommentStart;
        }

        public String getPunctuation()
        {
                return this.punctuation;
        }

        public void setPunctuation(String punctuation)
        {
                this.punctuation = punctuation;
        }        
    }    
    
    
}
