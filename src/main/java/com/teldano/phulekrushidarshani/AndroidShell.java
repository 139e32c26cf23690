package com.teldano.phulekrushidarshani;

import android.util.Log;

import java.io.IOException;

/**
 * Runs one shell command line ("mv <from> <to>", "rm <file>") as a process and waits for it to
 * end, so the next command sees its result. Callers read no result: a command that fails or can't
 * start is only logged.
 */
public class AndroidShell {

    public void Executer(String command)
    {
        try {
            int exit = Runtime.getRuntime().exec(command).waitFor();
            if (exit != 0)
                Log.d("ContentValues", "Executer: exit " + exit + " for " + command);
        } catch (IOException | InterruptedException e) {
            Log.d("ContentValues", "Executer: " + command + " failed: " + e.getMessage());
        }
    }
}
