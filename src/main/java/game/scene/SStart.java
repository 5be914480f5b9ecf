/*
 * Entry scene that hands over to SMain on its first update tick.
 */
package game.scene;

import xa.game.scene.SBase;
import xa.main.rbrs.TempVar;

public class SStart extends SBase{
	public void Init(){}
	@Override
	public void update() {
		TempVar.scene=new SMain();
	}
	@Override
	public void dispose() {}

}
