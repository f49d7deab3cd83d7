import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The loader behind GameCanvas.resourceManager. Actor data registered with
 * Background.loadEntries (steps 0 to lastIndex) loads at once with load() or one step per frame
 * with loadResource(step); images are read from the resources.
 */
public final class ResourceList {
	// last step registered by Background.loadEntries, -1 when none
	public static int lastIndex = -1;

	public final void load() {
		for (int step = 0; step <= lastIndex; step++) {
			loadResource(step);
		}
	}

	public final void loadResource(int step) {
		if (Background.current == null) {
			return;
		}
		try {
			Background.current.loadResource(step);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Images load at once, so a screen that has loaded its own only frees what the previous one
	// dropped.
	public final void flush() {
		System.gc();
	}

	// "/" + name + ".png"; a palette of 0 or more asks for the variant name + "_" + palette
	public final Image getImage(String name, int palette) {
		if (palette >= 0) {
			return loadImagePair(name, name + "_" + palette);
		}
		return read("/" + name + ".png", true);
	}

	// the variant image when the resources have one, else the base image
	public final Image loadImagePair(String base, String variant) {
		Image image = read("/" + variant + ".png", false);
		return image != null ? image : read("/" + base + ".png", true);
	}

	private static Image read(String path, boolean required) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			if (required) {
				System.out.println("missing image " + path);
			}
			return null;
		}
	}
}
