package lemurproject.indri;
/* SKELETON: to be replaced by the Indri stand-in. */
public class DocumentVector { public String[] stems; public int[] positions; }
