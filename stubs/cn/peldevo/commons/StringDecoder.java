// Stand-in for the Mob tools' string decoder: it decodes nothing and hands the text back as given.
package cn.peldevo.commons;

public class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
