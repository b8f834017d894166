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
 * StyledText subclass that colours script source line by line through a LineStyleListener built
 * from the "script" syntax data; no listener is added if that data is null.
 */
public class ScriptEditorText extends StyledText {

	private SyntaxManager sMan = null;
	private SyntaxData sData = null;

	public ScriptEditorText(Composite parent, int style) {

		super(parent, style);

		sMan = new SyntaxManager();
		sData = sMan.getSyntaxData("script");
		if (sData != null) {
			InfoLineStyleListener listener = new InfoLineStyleListener(sData);
			addLineStyleListener(listener);
		}
	}

	class SyntaxManager {

		private Map<String, SyntaxData> data;

		public SyntaxManager() {
			data = new Hashtable<String, SyntaxData>();
		}

		/**
		 * Gets the syntax data for the specified extension. If the data does
		 * not yet exist, it is built and cached.
		 */
		public synchronized SyntaxData getSyntaxData(String extension) {
			SyntaxData sd = data.get(extension);
			if (sd == null) {
				sd = loadSyntaxData(extension);
				if (sd != null) {
					data.put(sd.getExtension(), sd);
				}
			}
			return sd;
		}

		/**
		 * Builds the built-in syntax data (comments, punctuation and
		 * keywords) for the given extension.
		 */
		private SyntaxData loadSyntaxData(String extension) {
			SyntaxData sd = null;

			sd = new SyntaxData(extension);
			sd.setComment("//");
			sd.setMultiLineCommentStart("\"");
			sd.setMultiLineCommentEnd("\"");
			sd.setPunctuation("\"");

			// Keywords are split on single spaces and matched case-sensitively as whole runs of
			// letters.
			String kw = "break const delete do while export for function if else import in instanceof label let new return switch this throw try catch typeof var void with yield null";

			Collection<String> keywords = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(kw, " ");
			while (st.hasMoreTokens())
				keywords.add(st.nextToken());
			sd.setKeywords(keywords);

			return sd;
		}

	}

	class InfoLineStyleListener implements LineStyleListener {
		private Color COMMENT_COLOR = Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_GREEN);
		private Color PUNCTUATION_COLOR = Display.getCurrent().getSystemColor(
				SWT.COLOR_DARK_CYAN);
		private Color KEYWORD_COLOR = Display.getCurrent().getSystemColor(
				SWT.COLOR_MAGENTA);
		private SyntaxData syntaxData;
		List<int[]> commentOffsets;

		public InfoLineStyleListener(SyntaxData syntaxData) {
			this.syntaxData = syntaxData;
			commentOffsets = new LinkedList<int[]>();
		}

		/*
		 * Loops through the text in the specified range to determine all the
		 * multi-line comments blocks and saves them in an internal list.
		 */
		public void refreshMultilineComments(String text) {
			commentOffsets.clear();
			if (syntaxData == null)
				return;
			// Only the start and end strings are scanned, so the offsets list stays empty until
			// this method is called; a block with no end runs to the last character of the text.
			int pos = text.indexOf(syntaxData.getMultiLineCommentStart());
			while (pos > -1) {
				int[] offsets = new int[2]; // start -> end
				offsets[0] = pos;
				// The end search begins at pos itself, so when start and end are the same string
				// (here both a double quote) the opening mark matches as its own end and every
				// block covers just that one character.
				pos = text.indexOf(syntaxData.getMultiLineCommentEnd(), pos);
				offsets[1] = pos == -1 ? (text.length() - 1) : pos
						+ syntaxData.getMultiLineCommentEnd().length() - 1;
				// Resuming the start search at the block end stops a start mark inside the block
				// from opening a second block.
				pos = offsets[1]; // might be comment sequence inside
				// comment
				commentOffsets.add(offsets);
				pos = text.indexOf(syntaxData.getMultiLineCommentStart(), pos);
			} // end while
		}

		/*
		 * checks to see if this range (lineOffset to lineOffset+ lineLength)
		 * begins inside a comment block. If it is inside a comment block
		 * (upstream), the offset where that block ends is returned, else -1
		 */
		private int getBeginsInsideComment(int start, int length) {
			int index = -1;
			int n = commentOffsets.size();
			for (int i = 0; i < n; i++) {
				int[] offsets = commentOffsets.get(i);
				// Blocks are added in text order, so once a block starts past the end of the range
				// no later block can cover it.
				if (offsets[0] > start + length)
					break;
				// A later covering block overwrites an earlier one, so the last match wins.
				if (offsets[0] <= start && offsets[1] >= start) {
					// The result is an absolute document offset capped at start + length, the end
					// of the line.
					index = offsets[1] > start + length ? start + length
							: offsets[1] + syntaxData.getMultiLineCommentEnd().length() - 1;
				}
			} // end for()
			return index;
		}

		public void lineGetStyle(LineStyleEvent event) {
			if (syntaxData == null)
				return;
			List<StyleRange> styles = new ArrayList<StyleRange>();
			int start = 0;
			int length = event.lineText.length();
			// first, check to see if the current line is within a block
			// comment that began on another line
			int mlIndex = getBeginsInsideComment(event.lineOffset,
					event.lineText.length());
			// mlIndex is a document offset, while start indexes into the line, so the length here
			// is taken relative to lineOffset.
			if (mlIndex > -1) {
				System.out.println("here 1");
				styles.add(new StyleRange(event.lineOffset, mlIndex
						- event.lineOffset, COMMENT_COLOR, null));
				start = mlIndex;
			}
			// now start from the beginning of the line and look for comments
			// and keywords
			while (start < length) {
				// Multi-line starts are checked before single-line comments, punctuation and
				// words, so a character matching several rules always counts as a block start.
				if (event.lineText.indexOf(syntaxData.getMultiLineCommentStart(),
						start) == start) {
					// found start of multiline comment
					int endComment = event.lineText.indexOf(
							syntaxData.getMultiLineCommentEnd(), start + 1);
					if (endComment == -1) {
						// this line starts a comment block that ends in another
						// line.
						endComment = length;
					} else {
						endComment += syntaxData.getMultiLineCommentEnd().length();
					}
					styles.add(new StyleRange(event.lineOffset + start,
							endComment - start, COMMENT_COLOR, null));
					start = endComment;
				} else if (event.lineText.indexOf(syntaxData.getComment(), start) == start) {
					// found single line comment. highlight rest of line
					styles.add(new StyleRange(event.lineOffset + start, length
							- start, COMMENT_COLOR, null));
					start = length;
				} else if (syntaxData.getPunctuation()
						.indexOf(event.lineText.charAt(start)) > -1) {
					styles.add(new StyleRange(event.lineOffset + start, 1,
							PUNCTUATION_COLOR, null));
					start++;

				} else if (Character.isLetter(event.lineText.charAt(start))) {
					// the next sequence might be a keyword.
					StringBuffer buf = new StringBuffer();
					int i = start;
					// The whole run of letters is consumed even when it is not a keyword, so a
					// keyword inside a longer word is never highlighted; digits and underscores
					// end the run.
					for (; i < length
							&& Character.isLetter(event.lineText.charAt(i)); i++) {
						buf.append(event.lineText.charAt(i));
					}
					if (syntaxData.getKeywords().contains(buf.toString())) {
						styles.add(new StyleRange(event.lineOffset + start, i
								- start, KEYWORD_COLOR, null, SWT.BOLD));
					}
					start = i;

				} else {
					// something else. continue to next character.
					start++;
				}
			} // end while()
			// SWT requires ranges in ascending, non-overlapping order, which holds because start
			// only moves forward.
			event.styles = styles.toArray(new StyleRange[0]);
		}
	}

	/*
	 * This class contains the information about a particular syntax.
	 */
	class SyntaxData {
		private String extension;
		private Collection<String> keywords;
		private String punctuation;
		private String comment;
		private String singleLineCommentStart;
		private String multiLineCommentStart;
		private String multiLineCommentEnd;

		public SyntaxData(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public Collection<String> getKeywords() {
			return keywords;
		}

		public void setKeywords(Collection<String> keywords) {
			this.keywords = keywords;
		}

		public String getMultiLineCommentEnd() {
			return multiLineCommentEnd;
		}

		public void setMultiLineCommentEnd(String multiLineCommentEnd) {
			this.multiLineCommentEnd = multiLineCommentEnd;
		}

		public String getMultiLineCommentStart() {
			return multiLineCommentStart;
		}

		public void setMultiLineCommentStart(String multiLineCommentStart) {
			this.multiLineCommentStart = multiLineCommentStart;
		}

		public String getSingleLineCommentStart() {
			return singleLineCommentStart;
		}

		public void setSingleLineCommentStart(String singleLineCommentStart) {
			this.singleLineCommentStart = singleLineCommentStart;
		}

		public String getPunctuation() {
			return punctuation;
		}

		public void setPunctuation(String specialChars) {
			this.punctuation = specialChars;
		}

	}

}
