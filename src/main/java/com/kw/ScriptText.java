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
 * StyledText subclass that colours text using the "out" syntax data, with keywords shown bold in
 * dark magenta.
 */
public class ScriptText extends StyledText {

	private SyntaxManager sMan = null;
	private SyntaxData sData = null;

	public ScriptText(Composite parent, int style) {

		super(parent, style);

		sMan = new SyntaxManager();
		sData = sMan.getSyntaxData("out");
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
			// The single-line comment and block markers are the same double quote; since block
			// starts are tested first, the single-line branch never fires for this data.
			sd.setComment("\"");
			sd.setMultiLineCommentStart("\"");
			sd.setMultiLineCommentEnd("\"");
			// Punctuation is matched per character, so the spaces in this string also count as
			// punctuation and each space gets its own one-character range.
			sd.setPunctuation(", ; : =");

			String kw = "Name Syntax Status Description Access Range Max Oid Text Index Textual";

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
				SWT.COLOR_DARK_MAGENTA);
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
			int pos = text.indexOf(syntaxData.getMultiLineCommentStart());
			while (pos > -1) {
				int[] offsets = new int[2]; // start -> end
				offsets[0] = pos;
				// With identical start and end markers this search finds the start itself, so each
				// recorded block is one character long.
				pos = text.indexOf(syntaxData.getMultiLineCommentEnd(), pos);
				offsets[1] = pos == -1 ? (text.length() - 1) : pos
						+ syntaxData.getMultiLineCommentEnd().length() - 1;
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
				if (offsets[0] > start + length)
					break;
				if (offsets[0] <= start && offsets[1] >= start) {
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
			if (mlIndex > -1) {
				System.out.println("here 1");
				styles.add(new StyleRange(event.lineOffset, mlIndex
						- event.lineOffset, COMMENT_COLOR, null));
				start = mlIndex;
			}
			// now start from the beginning of the line and look for comments
			// and keywords
			while (start < length) {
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
					for (; i < length
							&& Character.isLetter(event.lineText.charAt(i)); i++) {
						buf.append(event.lineText.charAt(i));
					}
					// The keyword list holds capitalised words and contains() is case-sensitive,
					// so "name" is not highlighted.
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

		public String getPunctuation() {
			return punctuation;
		}

		public void setPunctuation(String specialChars) {
			this.punctuation = specialChars;
		}

	}

}
