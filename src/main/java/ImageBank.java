import javax.microedition.lcdui.Image;

/**
 * Images by id. An id indexes images[]; loading a name already loaded gives back its id, and a
 * released id is used again by a later load.
 */
public final class ImageBank {
	public static Image[] images = new Image[256];
	private static String[] names = new String[256];

	// name without extension, read from "/" + name + ".png"
	public static int loadImage(String name) {
		return loadImage(name + ".png", -1);
	}

	// name ends in ".png"; a palette of 0 or more picks the variant image of that name
	public static int loadImage(String name, int palette) {
		String key = palette < 0 ? name : name + "#" + palette;
		int free = -1;
		for (int i = 0; i < names.length; i++) {
			if (key.equals(names[i])) {
				return i;
			}
			if (free < 0 && names[i] == null) {
				free = i;
			}
		}
		if (free < 0) {
			System.out.println("ImageBank full: " + key);
			return -1;
		}
		String base = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
		Image image = GameCanvas.resourceManager.getImage(base, palette);
		if (image == null) {
			return -1;
		}
		images[free] = image;
		names[free] = key;
		return free;
	}

	public static void releaseImage(int id) {
		if (id < 0 || id >= images.length) {
			return;
		}
		images[id] = null;
		names[id] = null;
	}

	public static void releaseAll() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
			names[i] = null;
		}
	}
}
