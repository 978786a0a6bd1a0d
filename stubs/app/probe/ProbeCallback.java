// Stand-in for the callback type of the library class that ProbeCheck2 looks up by reflection; the
// library is not part of this build, so the lookup finds no such class.
package app.probe;

public interface ProbeCallback {
}
