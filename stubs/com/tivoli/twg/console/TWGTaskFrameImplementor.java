// Stand-in for the IBM Director console's TWGTaskFrameImplementor; not the real product.
// Only the methods zaltevo.dmv.DmvTaskFrame implements.
package com.tivoli.twg.console;

import com.tivoli.twg.engine.TWGTaskActivator;

/**
 * A task that the console starts in its own frame.
 */
public interface TWGTaskFrameImplementor
{
    /**
     * Called once after the task is created.
     */
    public void init();


    /**
     * @param taskActivator the activator the task reports its GUI state to
     */
    public void setTaskActivator(TWGTaskActivator taskActivator);


    /**
     * The user started the task from the console.
     */
    public void consoleStart();


    /**
     * The console cancels the task.
     *
     * @param reason why the task is cancelled
     */
    public void consoleCancel(int reason);


    /**
     * The server side of the task has ended.
     *
     * @param reason why it ended
     */
    public void serverTaskEnded(int reason);
}
