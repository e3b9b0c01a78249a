/*
 * Shows one line of text in a large system font with a grey caret line after it, for use inside a
 * form. Width is the full screen, read from a throwaway Canvas, and height is one font line but at
 * least 10 pixels. Each key release is forwarded with its key code to the given KeyListener.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class PhoneTextField extends CustomItem {
	int height = 0;
	int minheight =10;
	int screenheight =100;
	int screenwidth =100;
	int textHeight =0;
	int width = 0;
	Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	public String Text = "";
	
	private MIDlet midlet;
	private Display display;
	private Displayable parent;
	KeyListener keyListener;
    public PhoneTextField(MIDlet midlet, Display display,Displayable _parent,KeyListener keyListener)
    {
    	super("");
    	this.keyListener = keyListener;
    	this.midlet = midlet;
    	this.display = display;
        this.parent = _parent;
        // A blank canvas supplies the screen size before this item is placed.
        Canvas dummy = new Canvas() {
			public void paint(Graphics g) {      
			}
		};
 		  		
    	screenwidth = dummy.getWidth();
    	screenheight = dummy.getHeight();
    	width = screenwidth;
    	dummy = null;
    	height = font.getHeight();
        
    	setPreferredSize(width,height);
	}
    public void setText(String label)
    {
    	// Unlike setString, this does not repaint.
    	Text= label;
    }
    
    public void setString(String label)
    {
    	Text= label;
    	this.repaint();
    }
    
    public String getString()
    {
    	return Text;
    }
   
    protected int getMinContentHeight()
    {
        // Never below minheight, so a font 8 pixels tall still gives a 10-pixel row.
        return height<minheight?minheight:height;
    }	
    protected int getMinContentWidth() {
    	return screenwidth;
    }	
    protected   int getPrefContentHeight(int width)
    {
    	return this.getMinContentHeight();
    }

    protected  int getPrefContentWidth(int height) {
    	return this.getMinContentWidth();
    }
    
	protected void paint(Graphics g, int width, int height) {
		g.setColor(0xFEFEFE);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);
		g.setFont(font);
		g.drawString(Text, 0, 0, 0);
       
        // Draw a caret line just after the text
        int gap = (int)(font.getHeight()*0.2);
        int colgap = 2;
        // The caret sits 2 pixels right of the drawn text's width.
        int sw = font.stringWidth(Text);
        g.setColor(0xAAAAAA);
        g.drawLine(sw + colgap,gap,sw + colgap,font.getHeight()- gap);
    }
	 protected void keyPressed(int c) {
		 setDown();
 	}

	 protected void keyReleased(int c) {
		        // The listener receives this item and the raw key code on release, not on press.
		        super.keyReleased(c);
		        setUp();
		        if (keyListener != null) {
		            keyListener.keyPress(this, c);
		        }
		}
	 public void setDown()
	 {
	 }
	 public void setUp()
	 {
	 }
	 
}
