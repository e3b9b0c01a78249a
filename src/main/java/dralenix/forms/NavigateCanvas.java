/*
 * Draws word-wrapped text on a full-screen canvas and scrolls it vertically. The screen size is
 * read from a throwaway Canvas, the text is laid out by WordWrapper, and UP or DOWN keys change
 * the vertical offset by 10 before repainting.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NavigateCanvas extends Canvas {
	WordWrapper wordWapper;
	private int posX = 0;
	private int posY = 0;
  	int screenheight =100;
	int screenwidth =100;
	public NavigateCanvas()
	{
		   posX=0;
	    	  posY=0;
	    	  // A blank canvas supplies the screen width and height before this canvas is shown.
	    	  Canvas dummy = new Canvas() {
	  			public void paint(Graphics g) {
	  			}
	  		};
	  		  		
	    	  screenwidth = dummy.getWidth();
	    	  screenheight = dummy.getHeight();
		      wordWapper = new WordWrapper(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_LARGE), screenwidth,
 			      0);
 		      wordWapper.setText(
 			      "Hello world \n There 2");
	}
	public void Scroll(int y)
	{
		// Only moves the offset; the caller must trigger a repaint.
		posY +=y;
	}
	
    public void paint(Graphics g) {
    	  g.setColor(0xFEFEFE);
          g.fillRect(0, 0, screenwidth, screenheight);
	      wordWapper.draw(g, posX, posY, Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) 
    {  
    	 if (getGameAction(keyCode) == Canvas.DOWN)
    	  {
    		 // DOWN lowers posY so the text moves up; UP does the reverse.
    		 posY -=10;
    		 repaint();
    	  }
    	  else
    			  if (getGameAction(keyCode) == Canvas.UP)
    			  {
    				  posY +=10;
    				  repaint();
    			  }
    }

    protected void keyReleased(int keyCode) 
    {  
    }

}
