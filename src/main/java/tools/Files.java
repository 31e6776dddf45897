package tools;
/* SKELETON */
public class Files { public static boolean existsFile(String path) { return new java.io.File(path).isFile(); } }
