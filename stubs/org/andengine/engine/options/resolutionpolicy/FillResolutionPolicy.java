// Stand-in for AndEngine (see README): the camera is stretched over the whole view, as the engine's
// touch mapping does; the policy only names that choice.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
