package cn.sharesdk.framework.a.b;

/** Stand-in for the share framework's share content that a platform may filter. */
public class j_2 {
    public static class a_2 {
    }
}
