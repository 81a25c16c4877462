package game.ui;

import java.io.InputStream;

public class AgentLoader {
	public static byte agentBytes[];
	public static String agentText;

	public AgentLoader() {
		// A missing resource or any read failure leaves agentText empty. The bytes are decoded as
		// UTF-8.
		InputStream stream = getClass().getResourceAsStream("/agent.txt");
		try {
			int size = stream.available();
			agentBytes = new byte[size];
			stream.read(agentBytes);
			agentText = new String(agentBytes, "UTF-8");
		} catch (Exception e) {
			agentText = "";
		}
	}
}
