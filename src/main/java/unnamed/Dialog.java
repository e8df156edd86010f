package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Dialog
{
  public StoryScene2 script;
  public boolean visible;
  private Scene scene;
  
  public Dialog(Scene scene)
  {
    this.scene = scene;
  }
  
  public final void start(boolean onEntry)
  {
    // on entering a map the map is not loaded yet: the script is then made on the first draw
    if (!onEntry) scene.isFinished();
  }
  
  public final void draw(Graphics g)
  {
    if (script == null) scene.isFinished();
    visible = true;
    if (script.drawLetterbox(g)) script.paint(g);
  }
  
  public final void close()
  {
    visible = false;
    if (script != null)
    {
      script.dispose();
      script = null;
    }
    scene = null;
  }
}
