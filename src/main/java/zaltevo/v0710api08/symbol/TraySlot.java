/*
 * Tray and slot of a drive, equal when both numbers match, so places built separately are found
 * alike in hash collections.
 */
package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * The place of a drive: its tray and slot.
 */
public class TraySlot implements Serializable
{
    private int m_Tray;
    private int m_Slot;

    public void setTray(int tray)
    {
        m_Tray = tray;
    }

    public void setSlot(int slot)
    {
        m_Slot = slot;
    }

    public boolean equals(Object other)
    {
        return (other instanceof TraySlot) && ((TraySlot)other).m_Tray == m_Tray && ((TraySlot)other).m_Slot == m_Slot;
    }

    public int hashCode()
    {
        // Tray 2, slot 5 hashes to 2005; places that are equal always hash alike, as equals
        // requires.
        return m_Tray * 1000 + m_Slot;
    }

    public String toString()
    {
        return m_Tray + "," + m_Slot;
    }
}
