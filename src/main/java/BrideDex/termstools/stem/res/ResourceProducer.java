package BrideDex.termstools.stem.res;

import java.io.InputStream;

/**
 * Hands out the resources bundled next to this class (the stopword lists), or null when there is
 * no resource of that name.
 */
public class ResourceProducer {

	public static InputStream getResourceByName(String name) {
		return ResourceProducer.class.getResourceAsStream(name);
	}
}
