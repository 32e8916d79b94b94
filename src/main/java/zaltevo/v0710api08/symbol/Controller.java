package zaltevo.v0710api08.symbol;

import java.io.Serializable;

/**
 * One controller of an array: its mode, availability, NVSRAM and clock.
 */
public class Controller implements Serializable
{
    public static final int MODE_ACTIVE = 1;
    public static final int MODE_PASSIVE = 2;
    public static final int AVAILABILITY_ONLINE = 1;
    public static final int AVAILABILITY_OFFLINE = 2;
    /** Size of a controller's NVSRAM region. */
    public static final int NVSRAM_SIZE = 64;

    private ControllerRef m_ControllerRef;
    /**
     * A new controller starts active and online.
     */
    private int m_Mode = MODE_ACTIVE;
    private int m_Availability = AVAILABILITY_ONLINE;
    /**
     * Each controller has its own 64-byte region, which getNVSRAM returns as is, so writes to that
     * array change this controller.
     */
    private byte[] m_NVSRAM = new byte[NVSRAM_SIZE];
    /**
     * This is the difference in milliseconds between the controller's clock and the host clock, so
     * the controller's clock keeps running with the host's.
     */
    private long m_ClockOffset;

    public Controller(ControllerRef controllerRef, long clockOffset)
    {
        m_ControllerRef = controllerRef;
        m_ClockOffset = clockOffset;
    }

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public int getMode()
    {
        return m_Mode;
    }

    public void setMode(int mode)
    {
        m_Mode = mode;
    }

    public int getAvailability()
    {
        return m_Availability;
    }

    public void setAvailability(int availability)
    {
        m_Availability = availability;
    }

    public byte[] getNVSRAM()
    {
        return m_NVSRAM;
    }

    /** @return the controller's clock, in milliseconds since 1970 */
    public long getClock()
    {
        return System.currentTimeMillis() + m_ClockOffset;
    }

    /** Sets the controller's clock to the given time. */
    public void setClock(long time)
    {
        // For example, setting 1000 while the host reads 400 stores 600; when the host later reads
        // 500, getClock gives 1100.
        m_ClockOffset = time - System.currentTimeMillis();
    }
}
