package com.rendario.galabasesdk.utils.dataProcessing;

/**
 * Tells whether an optional module is packaged with the game.
 */
public class ClassUtil {
    public static boolean checkIfExistsClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }
}
