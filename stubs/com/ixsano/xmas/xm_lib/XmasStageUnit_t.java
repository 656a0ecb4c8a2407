// Stand-in for the XMaS server client (see README): the units the stage may be displayed in.
package com.ixsano.xmas.xm_lib;

public enum XmasStageUnit_t {
	XM_STAGEUNIT_MM, XM_STAGEUNIT_NM, XM_STAGEUNIT_PUM, XM_STAGEUNIT_UM
}
