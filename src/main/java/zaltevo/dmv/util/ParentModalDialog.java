/*
 * A Swing dialog base that makes its owner window or applet behave as if blocked by disabling it
 * while the dialog is shown and re-enabling it when hidden, using real JDialog modality only when
 * system-modal was requested. The constructors attach a ParentWindowListener to the parent or the
 * applet's frame, a SymWindow to the dialog itself, and an Escape key binding on the root pane
 * that posts WINDOW_CLOSING. Closing flows from SymWindow.windowClosing to closeWindow, which
 * hides and then disposes. dispose unhooks the listeners and Escape bindings it registered and
 * hands focus back to the parent. The nested listeners read m_IsWindows and m_FocusComponent
 * directly from the dialog.
 */
package zaltevo.dmv.util;

import zaltevo.trace.Trace;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public abstract class ParentModalDialog extends JDialog
{
    /**
     * Parent set by the Window constructors; it stays null when the dialog is built from an
     * applet.
     */
    Window               m_ParentToDialog;
    Applet               m_ParentAppletToDialog;
    /**
     * When true, setVisible(true) turns on JDialog modality through super.setModal, because this
     * class's own setModal ignores its argument.
     */
    boolean              m_IsSystemModal     = false;
    EscapeListener       m_EscapeListener    = new EscapeListener();
    SymWindow            m_WindowListener    = new SymWindow(this);
    /**
     * Guards addNotify so the inset adjustment is applied once, even if the peer is created again.
     */
    boolean              m_ComponentsAdjusted = false;
    /**
     * Replaced by setParentListener and cleared in dispose; it stays null when there is no parent.
     */
    private WindowListener m_ParentListener;
    private JComponent    m_FocusComponent;
    /**
     * Set in setVisible(true) when os.name contains "Windows" and never reset; read by
     * ParentWindowListener.windowActivated.
     */
    private boolean       m_IsWindows        = false;
    /**
     * Only the last component passed to addEscapeListener is kept, so dispose unregisters Escape
     * on that one alone.
     */
    private JComponent    m_EscapeListenerComponent;
    private JRootPane     m_RootPane;
    private boolean       m_IsDisposed       = false;    // flags whether dispose has been called on the window


    /**
     * Constructor for the ParentModalDialog
     *
     * @param window
     */
    public ParentModalDialog(Window window)
    {
        Image image;
        Frame parent;
        // The implicit JDialog() super constructor gives the dialog Swing's shared hidden owner
        // frame, so the parent's icon is copied onto that shared frame.
        parent = (Frame)getParent();
        image = null;
        if (window instanceof Frame)
        {
            image = ((Frame)window).getIconImage();
        }
        if (image != null)
        {
            parent.setIconImage(image);
        }
        m_ParentToDialog = window;
        if (window != null)
        {
            // listen to the parent window so the dialog follows
            // its activation and closing.
            m_ParentListener = new ParentWindowListener(this);
            window.addWindowListener(m_ParentListener);
        }
        addWindowListener(m_WindowListener);
        m_RootPane = getRootPane();
        m_RootPane.registerKeyboardAction(
                m_EscapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Window closing is handled only by SymWindow.windowClosing, which hides and disposes
        // through closeWindow.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }


    public ParentModalDialog(Applet applet)
    {
        Frame parent;

        parent = (Frame)getParent();
        m_ParentAppletToDialog = applet;
        if (applet != null)
        {
            // listen to the applet's frame so the dialog follows
            // its activation and closing.
            m_ParentListener = new ParentWindowListener(this);
            // getFrameForComponent returns the applet's enclosing Frame, or the shared owner frame
            // if it has none.
            Frame theFrame = JOptionPane.getFrameForComponent(applet);
            theFrame.addWindowListener(m_ParentListener);
            // Unlike the Window constructor, the icon is copied here even when it is null.
            parent.setIconImage(theFrame.getIconImage());
        }
        addWindowListener(m_WindowListener);
        m_RootPane = getRootPane();
        m_RootPane.registerKeyboardAction(
                m_EscapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }


    public ParentModalDialog(Window window, boolean systemModal)
    {
        this(window);
        // Set after this(...) has fully run, so the constructor chain always sees false.
        m_IsSystemModal = systemModal;
    }


    public ParentModalDialog(Applet applet, boolean systemModal)
    {
        this(applet);
        m_IsSystemModal = systemModal;
    }


    public void addEscapeListener(JComponent comp)
    {
        comp.registerKeyboardAction(
                m_EscapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        m_EscapeListenerComponent = comp;
    }


    /**
     * Adjust the buounds of the dialog so that
     * the size (width/height) DOES NOT include
     * the insets of the borders.
     *
     */
    public void addNotify()
    {
        Dimension size;
        Component components[];
        Point     loc;

        // The size is read before super.addNotify because the insets are only known once the peer
        // exists. With size 300x200 and insets left 4, right 4, top 23, bottom 4, the dialog
        // becomes 308x227 and each child moves by (4, 23).
        size = getSize();
        super.addNotify();
        if (m_ComponentsAdjusted)
        {
            return;
        }
        setSize(getInsets().left + getInsets().right + size.width,
                getInsets().top + getInsets().bottom + size.height);
        components = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++)
        {
            loc = components[i].getLocation();
            loc.translate(getInsets().left, getInsets().top);
            components[i].setLocation(loc);
        }
        m_ComponentsAdjusted = true;
    }


    protected void closeWindow()
    {
        setVisible(false);
        dispose();
    }


    /**
     * Sets up all listeners to NULL so
     * the object will dispose properly.
     *
     */
    public void dispose()
    {
        // Trace level 33; a second dispose is logged with a stack trace but still runs all the
        // steps below.
        Trace.println(33, (m_IsDisposed ? "dispose called on an already disposed object - " : "dispose called on ") + getClass().getName() + '@' + Integer.toHexString(hashCode()));
        if (m_IsDisposed)
        {
            Trace.printStackTrace(33, new Throwable());
        }
        m_IsDisposed = true;
        // unhook the parent window listener - just
        // in case the ParentWindowListener was
        // set to NULL via setParentListener,
        // removeWindowListener simply does nothing (doesn't
        // crash)
        if (m_ParentToDialog != null)
        {
            // m_ParentListener may be null after setParentListener(null); AWT ignores a null
            // listener on removal.
            m_ParentToDialog.removeWindowListener(m_ParentListener);
            m_ParentToDialog.repaint();
            m_ParentToDialog.requestFocus();
        }
        if (m_ParentAppletToDialog != null)
        {
            Frame parent;

            // Resolves the same frame the applet constructor registered on, so the matching
            // listener is removed.
            parent = JOptionPane.getFrameForComponent(m_ParentAppletToDialog);
            parent.removeWindowListener(m_ParentListener);
            m_ParentAppletToDialog.repaint();
            m_ParentAppletToDialog.requestFocus();
        }
        m_ParentListener = null;
        removeWindowListener(m_WindowListener);
        m_WindowListener = null;
        if (m_EscapeListenerComponent != null)
        {
            m_EscapeListenerComponent.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
        }
        if (m_RootPane != null)
        {
            m_RootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
            m_RootPane = null;
        }
        m_EscapeListener = null;
        // The superclass dispose runs last, after every hook has been removed.
        super.dispose();
    }


    public WindowListener getParentListener()
    {
        return m_ParentListener;
    }


    /**
     * Removes only the dialog's own window listener and the root pane Escape binding; the parent
     * listener and any addEscapeListener component stay hooked.
     */
    public void removeAllListeners()
    {
        removeWindowListener(m_WindowListener);
        m_RootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
    }


    public void setInitialFocusTo(JComponent toFocus)
    {
        m_FocusComponent = toFocus;
    }


    /**
     * Overridden to do nothing; modality is only set from
     * setVisible for system modal dialogs.
     *
     * @param isSystemModal ignored
     */
    public void setModal(boolean isSystemModal)
    {
    }


    /**
     * Sets the parent listener to NULL or the new listener.
     *
     * @param newListener
     */
    public void setParentListener(WindowListener newListener)
    {
        Window parent = m_ParentToDialog;
        // The applet's frame takes precedence over m_ParentToDialog, matching the lookup in
        // dispose.
        if (m_ParentAppletToDialog != null)
        {
            parent = JOptionPane.getFrameForComponent(m_ParentAppletToDialog);
        }
        if (parent != null)
        {
            parent.removeWindowListener(m_ParentListener);
            parent.addWindowListener(newListener);
        }
        // Stored even when there is no parent, so dispose later tries to remove this listener.
        m_ParentListener = newListener;
    }


    /**
     * Overridden to do nothing, so the dialog is never resized.
     *
     * @param resizable the new resizable setting
     */
    public void setResizable(boolean resizable)
    {
    }


    /**
     * Sets the visible property of the parent
     * modal dialog, disabling the parent while the
     * dialog is shown and re-enabling it when hidden.
     *
     * @param visible the new visible property.
     */
    public void setVisible(boolean visible)
    {
        String osName;

        osName = System.getProperty("os.name");
        Trace.println(33, (visible ? (isVisible() ? "setVisible(true) called on an already visible object " : "setVisible(true) called on ")  : (isVisible() ? "setVisible(false) called on " : "setVisible(false) called on an aready invisible")) + getClass().getName() + '@' + Integer.toHexString(hashCode()));
        // A call that does not change visibility is logged with a stack trace but is still
        // forwarded to super.setVisible.
        if ((isVisible() && visible) || (!isVisible() && !visible))
        {
            Trace.printStackTrace(33, new Throwable());
        }
        if (visible)
        {
            if (osName.indexOf("Windows") != -1)
            {
                m_IsWindows = true;
            }
            // If an applet parent exists, it is used instead of the window parent.
            if (m_ParentAppletToDialog != null)
            {
                // do not let the mouse events go into the applet/browser window.
                m_ParentAppletToDialog.setEnabled(false);
                setLocationRelativeTo(m_ParentAppletToDialog);
            }
            else if (m_ParentToDialog != null)
            {
                m_ParentToDialog.setEnabled(false);
                setLocationRelativeTo(m_ParentToDialog);
            }
            if (m_IsSystemModal)
            {
                // Once switched on, modality stays on for later showings, because nothing here
                // sets it back to false.
                super.setModal(true);
            }
        }
        else  // not visible
        {
            // Both parent kinds are checked independently when hiding, while showing picks only
            // one.
            if (m_ParentToDialog != null)
            {
                // re-enable the parent and bring it to the front.
                m_ParentToDialog.setEnabled(true);
                m_ParentToDialog.toFront();
            }
            if (m_ParentAppletToDialog != null)
            {
                m_ParentAppletToDialog.setEnabled(true);
            }
        }
        // Runs after the parent is disabled, because for a modal dialog super.setVisible(true)
        // blocks until the dialog is hidden.
        super.setVisible(visible);
    }




    class EscapeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Posting WINDOW_CLOSING sends Escape down the same path as the title-bar close
            // button, into SymWindow.windowClosing.
            dispatchEvent(new WindowEvent(ParentModalDialog.this, WindowEvent.WINDOW_CLOSING));
        }
    }


    /**
     * Static, with an explicit owner reference; dispose removes it from the dialog and drops the
     * field.
     */
    static class SymWindow extends WindowAdapter
    {
        private ParentModalDialog owner;

        SymWindow(ParentModalDialog adaptee)
        {
            owner = adaptee;
        }

        public void windowClosing(WindowEvent theWindowEvent)
        {
            owner.closeWindow();
        }


        public void windowOpened(WindowEvent theWindowEvent)
        {
            // Gives the component chosen by setInitialFocusTo the focus when the dialog first
            // opens.
            if (owner.m_FocusComponent != null)
            {
                owner.m_FocusComponent.requestFocus();
            }
        }
    }


    static class ParentWindowListener extends WindowAdapter
    {
        private ParentModalDialog owner;

        ParentWindowListener(ParentModalDialog adaptee)
        {
            owner = adaptee;
        }

        public void windowActivated(WindowEvent theWindowEvent)
        {
            // On Windows, bring the visible dialog back to the
            // front whenever its parent is activated.
            if (owner.isVisible() && owner.m_IsWindows)
            {
                owner.toFront();
                owner.requestFocus();
                // A synthetic activation event is sent to the dialog so its own window listeners
                // react as if it had been activated.
                owner.dispatchEvent(new WindowEvent(owner, WindowEvent.WINDOW_ACTIVATED));
            }
        }


        public void windowClosing(WindowEvent theWindowEvent)
        {
            // Closing the parent hides and disposes the dialog, which re-enables the parent and
            // removes this listener.
            owner.setVisible(false);
            owner.dispose();
        }


        public void windowClosed(WindowEvent theWindowEvent)
        {
            // windowClosed repeats the closing steps; if windowClosing already ran, dispose logs
            // the repeated call.
            windowClosing(theWindowEvent);
        }
    }
}
