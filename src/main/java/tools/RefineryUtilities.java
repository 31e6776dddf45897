package tools;
/* SKELETON */
public class RefineryUtilities { public static void centerFrameOnScreen(java.awt.Window frame) { } }
