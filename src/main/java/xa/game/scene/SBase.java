/*
 * Contract each scene implements: a per-frame update and a dispose for teardown.
 */
package xa.game.scene;

public abstract class SBase {
	public abstract void update();
	public abstract void dispose();
}
