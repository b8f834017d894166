/*
 * Stand-in for Eclipse WindowBuilder's SWTResourceManager, which no package registry serves.
 * Only the members this program calls: colours, cursors, fonts and class-path images, each
 * made once on the current display and kept for reuse.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Map<String, Image> images = new HashMap<String, Image>();

	public static Color getColor(int systemColorId) {
		return Display.getDefault().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getDefault(), rgb));
	}

	public static Cursor getCursor(int id) {
		return cursors.computeIfAbsent(id, c -> new Cursor(Display.getDefault(), c));
	}

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style,
				k -> new Font(Display.getDefault(), new FontData(name, size, style)));
	}

	public static Image getImage(Class<?> owner, String resourcePath) {
		return images.computeIfAbsent(owner.getName() + '|' + resourcePath, k -> {
			try (InputStream in = owner.getResourceAsStream(resourcePath)) {
				// A resource that is missing or cannot be read gives null here, where
				// WindowBuilder's SWTResourceManager returns its placeholder missing image.
				return in == null ? null : new Image(Display.getDefault(), in);
			} catch (Exception e) {
				return null;
			}
		});
	}
}
