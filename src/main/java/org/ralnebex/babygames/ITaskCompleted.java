/*
 * Callback that hands a finished task's string result back.
 */
package org.ralnebex.babygames;

public interface ITaskCompleted
{
    public void onTaskCompleted(String m_sReturn);
}
