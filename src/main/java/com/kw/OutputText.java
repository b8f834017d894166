/*
 * Colours an SWT text widget that shows output, using a fixed rule set registered under the key
 * "out". The constructor asks a per-widget caching manager for the rules and, if it gets them,
 * attaches a line style listener. For every line StyledText paints, the listener walks the
 * characters once and emits StyleRanges: dark green for quoted spans and comment tails, dark cyan
 * for listed separators, bold dark magenta for whole keywords. The rule object is shared read-only
 * by the manager and the listener; the listener's multi-line offset list changes only when
 * refreshMultilineComments is called.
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
 * Create only on the SWT UI thread, because the listener fetches its colours from
 * Display.getCurrent().
 */
public class OutputText extends StyledText {

    private SyntaxManager sMan = null;
    private SyntaxData sData = null;

    public OutputText(Composite parent, int style) {
        super(parent, style);
        
        // The manager is private to this widget, so its cache only ever stores the "out" entry.
        sMan = new SyntaxManager();
        sData = sMan.getSyntaxData("out");
        
        // The loader always returns an object, so the listener is always attached.
        if (sData != null) {
            addLineStyleListener(new InfoLineStyleListener(sData));
        }
        
    }

    
    
    /**
     * Creates rule sets on demand and keeps them in a Hashtable keyed by extension.
     */
    class SyntaxManager
    {
        private Map<String, SyntaxData> data;
        
        public SyntaxManager()
        {
            data = new Hashtable<String, SyntaxData>();
        }
        
        /**
         * Looks up the key and builds on a miss. The method lock means concurrent first calls
         * store a single instance.
         */
        public synchronized SyntaxData getSyntaxData(String extension)
        {
            SyntaxData sd = data.get(extension);
            if(sd == null)
            {
                sd = loadSyntaxData(extension);
                if(sd != null) {
                    // Keyed by the rule set's own extension, which equals the argument, so the
                    // next call for the same key is a hit.
                    data.put(sd.getExtension(), sd);
                }
            }
            return sd;
        }
        
        /**
         * Ignores the extension except as a label; every key receives identical rules.
         */
        private SyntaxData loadSyntaxData(String extension)
        {
            SyntaxData sd = null;
            
            sd = new SyntaxData(extension);
            // All three delimiters are a double quote. Because lineGetStyle tries the multi-line
            // start first, a quote colours up to and including the next quote on the line, or to
            // line end when none follows.
            sd.setComment("\"");
            sd.setMultiLineCommentStart("\"");
            sd.setMultiLineCommentEnd("\"");
            // Each character of the line is looked up in this string with indexOf and, if found,
            // gets a one-character range.
            sd.setPunctuation(", ; : =");                            

            // Eleven space-separated keywords. Comparison is exact String equality, so case must
            // match: "Oid" is highlighted, "OID" is not.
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
     * Produces the style ranges for each line. The system colours it holds belong to the Display
     * and must not be disposed by this class.
     */
    class InfoLineStyleListener implements LineStyleListener
    {
        private Color COMMENT_COLOR;
        private Color PUNCTUATION_COLOR;
        private Color KEYWORD_COLOR;
        private SyntaxData syntaxData;
        /**
         * Pairs of inclusive absolute offsets [start, end], kept in ascending order, which
         * getBeginsInsideComment needs for its early exit.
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
         * Clears and refills commentOffsets by scanning the full text, matching each start
         * delimiter to the next end delimiter. Example: for "x"y, the start is at 0 and the end at
         * 2, stored as [0, 2]; the search then resumes at 3 and stops.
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
                        // Beginning at pos + 1 stops a quote from being matched as its own end
                        // when both delimiters are the same.
                        pos = text.indexOf(this.syntaxData
                                        .getMultiLineCommentEnd(), pos + 1);
                        // With no end found, the span ends at the last character; otherwise at the
                        // delimiter's last character, since ends are inclusive.
                        offsets[1] = (pos == -1) ? text.length() - 1
                                        : pos
                                                        + this.syntaxData
                                                                        .getMultiLineCommentEnd()
                                                                        .length()
                                                        - 1;
                        // Without this step an unclosed span would leave pos at -1, and the next
                        // start search would restart at offset 1 and rescan earlier text.
                        pos = offsets[1];
                        this.commentOffsets.add(offsets);
                }
        }

        /**
         * Yields -1 if start is inside no span. Otherwise it uses the last span containing start:
         * it returns start + length when that span extends beyond it, or else span end + delimiter
         * length - 1. Example: span [3, 8], start 5, length 2 gives 7; start 9 gives -1.
         */
        private int getBeginsInsideComment(int start, int length)
        {
                int index = -1;
                int n = this.commentOffsets.size();
                for (int i = 0; i < n; i++) {
                        int[] offsets = this.commentOffsets.get(i);
                        // Because spans are sorted, any span starting beyond the range ends the
                        // search.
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
         * Invoked by StyledText per visible line with absolute lineOffset and the line text.
         * Ranges must carry absolute positions, which is why lineOffset is added to every start.
         */
        public void lineGetStyle(LineStyleEvent event)
        {
                if (this.syntaxData == null)
                        return;
                List<StyleRange> styles = new ArrayList<StyleRange>();
                int start = 0;
                int length = event.lineText.length();
                // Checks whether the line starts within a span opened on an earlier line and, if
                // so, colours that leading part before scanning.
                int mlIndex = getBeginsInsideComment(event.lineOffset, event.lineText.length());
                if (mlIndex > -1) {
                		System.out.println("here 1");
                        styles.add(new StyleRange(event.lineOffset, mlIndex - event.lineOffset, this.COMMENT_COLOR,
                                        null));
                        start = mlIndex;
                }
                // At each position, checks run in order: multi-line start, single-line marker,
                // punctuation, letters. Unmatched characters such as digits or symbols advance by
                // one.
                while (start < length) {
                        if (event.lineText.indexOf(this.syntaxData
                                        .getMultiLineCommentStart(), start) == start) {
                                // Looking from start + 1 avoids closing on the opening quote.
                                // Example: in Max="7" the quote at 4 closes at 6, endComment
                                // becomes 7, and the range length is 3.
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
                        // Colours the remainder of the line and finishes the scan.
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
                        // Reads a maximal letter run so only whole words are compared. In Textuals
                        // the run Textuals fails, so neither Text nor Textual inside it is
                        // coloured.
                        if (Character.isLetter(event.lineText.charAt(start))) {
                                StringBuffer buf = new StringBuffer();
                                int i = start;
                                while ((i < length) && (Character.isLetter(event.lineText.charAt(i)))) {
                                        buf.append(event.lineText.charAt(i++));
                                }
                                if (this.syntaxData.getKeywords().contains(buf.toString()))
                                        styles.add(new StyleRange(event.lineOffset + start, i - start,
                                                        this.KEYWORD_COLOR, null, SWT.BOLD));
                                // The scan moves past the whole run whether or not it was a
                                // keyword.
                                start = i;
                                continue;
                        }
                        start++;
                }
                // Hands StyledText the ranges in increasing start order along the line.
                event.styles = styles.toArray(new StyleRange[0]);
        }
    }    
    
    /**
     * Holds one rule set. Only extension is set by the constructor; the rest are null until set,
     * and lineGetStyle dereferences all of them.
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
