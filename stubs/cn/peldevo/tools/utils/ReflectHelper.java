// Stand-in for the Mob tools' reflection helper: calls by name, answering the given default on failure.
package cn.peldevo.tools.utils;

import java.lang.reflect.Method;

public class ReflectHelper {
    public static Object invokeInstanceMethod(Object receiver, String name, Object[] args, Class[] types) throws Throwable {
        return DH.SyncMtd.invokeInstanceMethod(receiver, name, args, types);
    }

    public static Object invokeInstanceMethod(Object receiver, String name, Object[] args, Class[] types, Object def) {
        try {
            return receiver.getClass().getMethod(name, types).invoke(receiver, args);
        } catch (Throwable t) {
            return def;
        }
    }

    public static Object invokeInstanceMethodNoThrow(Object receiver, String name, Object def, Object... args) {
        try {
            return find(receiver.getClass(), name, args).invoke(receiver, args);
        } catch (Throwable t) {
            return def;
        }
    }

    public static Object invokeStaticMethodNoThrow(String className, String name, Object def, Object... args) {
        try {
            return find(Class.forName(className), name, args).invoke(null, args);
        } catch (Throwable t) {
            return def;
        }
    }

    /** Answers the class name when the class loads, else def. */
    public static String importClassNoThrow(String className, Object def) {
        try {
            Class.forName(className);
            return className;
        } catch (Throwable t) {
            return (String) def;
        }
    }

    private static Method find(Class<?> cls, String name, Object[] args) throws NoSuchMethodException {
        int count = args == null ? 0 : args.length;
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) return method;
        }
        throw new NoSuchMethodException(name);
    }
}
