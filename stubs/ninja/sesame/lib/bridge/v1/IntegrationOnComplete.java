// Stand-in for the Sesame bridge library's integration callback type (see SesameFrontend); the
// app only stores it, so it has no members here.
package ninja.sesame.lib.bridge.v1;

public interface IntegrationOnComplete {
}
