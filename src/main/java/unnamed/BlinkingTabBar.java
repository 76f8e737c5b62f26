/*
 * Paints the selection list and, when mode2 is 1, draws in red the first letter of each channel
 * whose sent flag is set, centred in its equal-width slot; blinkOn flips on each such paint, so
 * the letters show on alternate frames.
 */
package unnamed;

public 
class BlinkingTabBar  extends SelectionList {

	boolean blinkOn = false;
	
	public BlinkingTabBar(int i, int j, String[] as)
	{
		super(i, j, as);
	}

	@Override
	protected void paint(Graphics g, Window w)
	{
		super.paint(g, w);
		
		if( mode2 == 1 )
		{
			int wo = getWidth() / ChatManager.getInstance().sentFlags.length;
			
			for( int i = 0; i < ChatManager.getInstance().sentFlags.length; i++ )
			{
				if( ChatManager.getInstance().sentFlags[i] && blinkOn )
				{
					g.setColor(0xFF0000);
					g.drawChar(ChatManager.channelNames[i].charAt(0), i*wo + (wo/2), (getHeight() - Theme.fontHeight)/2, 17);
				}
			}
			
			blinkOn = !blinkOn;
		}
	}
}
