// Stand-in for the separate licence key app's service, which is outside this project: its binder
// always refuses the key.
package projekt.launcher.launcherkey;

public class KeyAppStandIn extends ILauncherKeyInterface.Stub {
    public static final int REFUSED = 0;

    @Override
    public int isKeyValid() {
        return REFUSED;
    }
}
