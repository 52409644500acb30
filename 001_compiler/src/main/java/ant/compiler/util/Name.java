/*
 * Produces generated label strings; nextUnique and nextUniqueUsage draw from one shared static
 * counter, so no two calls return the same number.
 */
package ant.compiler.util;

public class Name
{

    private static int labelCnt = 0;

    public static String nextUnique()
    {
        return "unique." + (labelCnt++);
    }
    
    public static String nextUniqueUsage()
    {
        return "usage." + (labelCnt++);
    }

    public static String getVersioned(String name, int version)
    {
        return name + ".version." + version;
    }

    public static String getVersionedCall(String name, int version)
    {
        return name + ".call." + version;
    }

}
