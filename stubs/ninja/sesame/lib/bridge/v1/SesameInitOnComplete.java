// Stand-in for the Sesame bridge library's connection callback (see SesameFrontend).
package ninja.sesame.lib.bridge.v1;

public interface SesameInitOnComplete {
    void onConnect();

    void onDisconnect();
}
