package BrideDex.termstools.stem.res;
/* SKELETON */
public class ResourceProducer { public static java.io.InputStream getResourceByName(String name) { throw new UnsupportedOperationException(); } }
