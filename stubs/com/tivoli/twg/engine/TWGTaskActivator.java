// Stand-in for the IBM Director engine's TWGTaskActivator; not the real product.
// Only the members zaltevo.dmv.DmvTaskFrame calls; each prints what it was told.
package com.tivoli.twg.engine;

/**
 * Receives a task's GUI state on behalf of the console.
 */
public class TWGTaskActivator
{
    /**
     * The task's GUI is up.
     */
    public void resetGuiStatus()
    {
        System.out.println("TWGTaskActivator: resetGuiStatus");
    }


    /**
     * The task's GUI is going away.
     */
    public void guiExiting()
    {
        System.out.println("TWGTaskActivator: guiExiting");
    }
}
