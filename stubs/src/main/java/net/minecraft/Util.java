// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft;

import java.io.File;

public final class Util {
    public static OS m_137581_() { return OS.ANY; } // getPlatform

    // The stand-in opens nothing: it prints the path it was given.
    public enum OS {
        ANY;

        public void m_137644_(File file) { System.out.println("[open] " + file.getPath()); } // openFile
    }
}
