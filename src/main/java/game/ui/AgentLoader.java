/*
 * Loads the classpath resource /agent.txt into the static agentBytes and its UTF-8 decoding into
 * agentText, reloading both on each construction.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AgentLoader {
	public static byte agentBytes[];
	public static String agentText;

	public AgentLoader() {
		try (InputStream stream = getClass().getResourceAsStream("/agent.txt")) {
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			for (int count; (count = stream.read(buffer)) != -1; ) {
				read.write(buffer, 0, count);
			}
			agentBytes = read.toByteArray();
			agentText = new String(agentBytes, "UTF-8");
		} catch (Exception e) {
			// On any failure, such as a missing resource, only agentText is reset, to empty.
			agentText = "";
		}
	}
}
