package game.ui;

import app.core.ImageWrapper;

public class ImageHolder {
	public ImageWrapper image;

	public int id;

	public ImageHolder(int imageId, byte[] data, int size) {
		// Only the first size bytes are decoded. imageId is not kept, and id stays 0.
		image = ImageWrapper.fromBytesNamed(data, 0, size, "");
	}
}
