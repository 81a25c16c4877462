package game.ui;

import app.core.ImageWrapper;

public class ImageHolder {
	public ImageWrapper image;

	public int id;

	public ImageHolder(int imageId, byte[] data, int size) {
		// Only the first size bytes are decoded. ItemRegistry looks the holder up by imageId.
		id = imageId;
		image = ImageWrapper.fromBytesNamed(data, 0, size, "");
	}
}
