/*
 * Holds fixed attribute data as public static final fields: scalar int constants and int arrays,
 * with no methods. Nothing in the class reads or combines its own fields, so callers use them
 * directly. The scalar constants all lie between 0 and 28, and many names share the same value.
 * Each array lists its numbers in ascending order, and array sizes run from empty up to 121
 * entries.
 */
package app.res;

/**
 * Declaring no constructor leaves Java's default public one in place, so the class can still be
 * instantiated even though every member is static.
 */
public final class StyleableIds {

	/**
	 * Each int here is a compile-time constant, so javac copies its value into every class that
	 * reads it; after changing a value, those classes must be recompiled or they keep the old
	 * number.
	 */
	public static final int ATTR_A = 4;
	/**
	 * Values repeat across names, for example ATTR_A0, ATTR_D and ATTR_H are all 0, so a value
	 * alone cannot tell which name a caller used.
	 */
	public static final int ATTR_A0 = 0;
	public static final int ATTR_A1 = 18;
	public static final int ATTR_A2 = 8;
	public static final int ATTR_A3 = 1;
	public static final int ATTR_B = 5;
	public static final int ATTR_B0 = 1;
	public static final int ATTR_B1 = 19;
	public static final int ATTR_B2 = 9;
	public static final int ATTR_B3 = 2;
	public static final int ATTR_C0 = 2;
	public static final int ATTR_C1 = 20;
	public static final int ATTR_C2 = 10;
	public static final int ATTR_D = 0;
	public static final int ATTR_D1 = 21;
	public static final int ATTR_D2 = 11;
	public static final int ATTR_E = 1;
	public static final int ATTR_E1 = 22;
	public static final int ATTR_E2 = 12;
	public static final int ATTR_F2 = 13;
	public static final int ATTR_G1 = 1;
	public static final int ATTR_H = 0;
	public static final int ATTR_H1 = 5;
	public static final int ATTR_H2 = 0;
	public static final int ATTR_I = 1;
	public static final int ATTR_I1 = 7;
	public static final int ATTR_I2 = 1;
	public static final int ATTR_J = 2;
	public static final int ATTR_J1 = 8;
	public static final int ATTR_J2 = 2;
	public static final int ATTR_K = 3;
	public static final int ATTR_K2 = 3;
	public static final int ATTR_L = 4;
	public static final int ATTR_L0 = 0;
	public static final int ATTR_L1 = 0;
	public static final int ATTR_L2 = 4;
	public static final int ATTR_M = 5;
	public static final int ATTR_M0 = 1;
	public static final int ATTR_M1 = 2;
	public static final int ATTR_M2 = 5;
	public static final int ATTR_N0 = 2;
	public static final int ATTR_N2 = 10;
	public static final int ATTR_O = 0;
	public static final int ATTR_O0 = 3;
	public static final int ATTR_O2 = 11;
	public static final int ATTR_P = 1;
	public static final int ATTR_P0 = 4;
	public static final int ATTR_P1 = 0;
	public static final int ATTR_P2 = 12;
	public static final int ATTR_Q0 = 5;
	public static final int ATTR_Q1 = 1;
	public static final int ATTR_R = 0;
	public static final int ATTR_R0 = 6;
	public static final int ATTR_R2 = 0;
	public static final int ATTR_S = 1;
	public static final int ATTR_S0 = 7;
	public static final int ATTR_S1 = 0;
	public static final int ATTR_S2 = 2;
	public static final int ATTR_T = 2;
	public static final int ATTR_T0 = 8;
	public static final int ATTR_T1 = 1;
	public static final int ATTR_T2 = 3;
	public static final int ATTR_U = 3;
	public static final int ATTR_U1 = 2;
	public static final int ATTR_U2 = 4;
	public static final int ATTR_V0 = 0;
	public static final int ATTR_V1 = 3;
	public static final int ATTR_V2 = 5;
	public static final int ATTR_W = 1;
	public static final int ATTR_W0 = 3;
	public static final int ATTR_W1 = 4;
	public static final int ATTR_W2 = 6;
	public static final int ATTR_X = 2;
	public static final int ATTR_X1 = 5;
	public static final int ATTR_X2 = 7;
	public static final int ATTR_Y = 3;
	public static final int ATTR_Y0 = 0;
	public static final int ATTR_Y1 = 6;
	public static final int ATTR_Y2 = 8;
	public static final int ATTR_Z0 = 1;
	public static final int ATTR_Z1 = 7;

	public static final int ATTR_Z2 = 9;
	/**
	 * The ATTR_LC_ group runs from 0 up to 28, the largest scalar value in the class, reached by
	 * ATTR_LC_Q and ATTR_LC_S3.
	 */
	public static final int ATTR_LC_A0 = 0;
	public static final int ATTR_LC_A2 = 8;
	public static final int ATTR_LC_A3 = 10;
	public static final int ATTR_LC_B = 0;
	public static final int ATTR_LC_B0 = 1;
	public static final int ATTR_LC_B1 = 0;
	public static final int ATTR_LC_B2 = 9;
	public static final int ATTR_LC_B3 = 11;
	public static final int ATTR_LC_C = 1;
	public static final int ATTR_LC_C0 = 2;
	public static final int ATTR_LC_C1 = 1;
	public static final int ATTR_LC_C2 = 10;
	public static final int ATTR_LC_C3 = 12;
	public static final int ATTR_LC_D = 2;
	public static final int ATTR_LC_D0 = 3;
	public static final int ATTR_LC_D1 = 2;
	public static final int ATTR_LC_D2 = 11;
	public static final int ATTR_LC_D3 = 13;
	public static final int ATTR_LC_E = 3;
	public static final int ATTR_LC_E1 = 3;
	public static final int ATTR_LC_E2 = 12;
	public static final int ATTR_LC_E3 = 14;
	public static final int ATTR_LC_F = 7;
	public static final int ATTR_LC_F0 = 0;
	public static final int ATTR_LC_F1 = 4;
	public static final int ATTR_LC_F2 = 13;
	public static final int ATTR_LC_F3 = 15;
	public static final int ATTR_LC_G = 9;
	public static final int ATTR_LC_G0 = 1;
	public static final int ATTR_LC_G1 = 5;
	public static final int ATTR_LC_G2 = 14;
	public static final int ATTR_LC_G3 = 16;
	public static final int ATTR_LC_H = 10;
	public static final int ATTR_LC_H0 = 2;
	public static final int ATTR_LC_H2 = 15;
	public static final int ATTR_LC_H3 = 17;
	public static final int ATTR_LC_I = 13;
	public static final int ATTR_LC_I0 = 3;
	public static final int ATTR_LC_I1 = 0;
	public static final int ATTR_LC_I2 = 16;
	public static final int ATTR_LC_I3 = 18;
	public static final int ATTR_LC_J = 15;
	public static final int ATTR_LC_J0 = 4;
	public static final int ATTR_LC_J1 = 1;
	public static final int ATTR_LC_J3 = 19;
	public static final int ATTR_LC_K = 17;
	public static final int ATTR_LC_K0 = 5;
	public static final int ATTR_LC_K1 = 2;
	public static final int ATTR_LC_K2 = 0;
	public static final int ATTR_LC_K3 = 20;
	public static final int ATTR_LC_L = 20;
	public static final int ATTR_LC_L0 = 6;
	public static final int ATTR_LC_L1 = 3;
	public static final int ATTR_LC_L2 = 1;
	public static final int ATTR_LC_L3 = 21;
	public static final int ATTR_LC_M = 22;
	public static final int ATTR_LC_M1 = 4;
	public static final int ATTR_LC_M2 = 2;
	public static final int ATTR_LC_M3 = 22;
	public static final int ATTR_LC_N = 25;
	public static final int ATTR_LC_N0 = 1;
	public static final int ATTR_LC_N1 = 5;
	public static final int ATTR_LC_N2 = 3;
	public static final int ATTR_LC_N3 = 23;
	public static final int ATTR_LC_O = 26;
	public static final int ATTR_LC_O0 = 2;
	public static final int ATTR_LC_O1 = 6;
	public static final int ATTR_LC_O2 = 4;
	public static final int ATTR_LC_O3 = 24;
	public static final int ATTR_LC_P = 27;
	public static final int ATTR_LC_P0 = 3;
	public static final int ATTR_LC_P1 = 7;
	public static final int ATTR_LC_P3 = 25;
	public static final int ATTR_LC_Q = 28;
	public static final int ATTR_LC_Q0 = 4;
	public static final int ATTR_LC_Q1 = 8;
	public static final int ATTR_LC_Q3 = 26;
	public static final int ATTR_LC_R0 = 5;
	public static final int ATTR_LC_R1 = 9;
	public static final int ATTR_LC_R3 = 27;
	public static final int ATTR_LC_S = 0;
	public static final int ATTR_LC_S0 = 6;
	public static final int ATTR_LC_S1 = 10;
	public static final int ATTR_LC_S2 = 0;
	public static final int ATTR_LC_S3 = 28;
	public static final int ATTR_LC_T0 = 8;
	public static final int ATTR_LC_T1 = 11;

	/**
	 * ATTR_LC_T2 through ATTR_LC_Z3 reuse small values already taken by other names, for example 0
	 * for ATTR_LC_U, ATTR_LC_X, ATTR_LC_X0, ATTR_LC_V3 and ATTR_LC_Z3.
	 */
	public static final int ATTR_LC_T2 = 1;
	public static final int ATTR_LC_U = 0;
	public static final int ATTR_LC_U0 = 9;
	public static final int ATTR_LC_U1 = 12;
	public static final int ATTR_LC_U2 = 2;
	public static final int ATTR_LC_V1 = 13;
	public static final int ATTR_LC_V2 = 3;
	public static final int ATTR_LC_V3 = 0;
	public static final int ATTR_LC_W1 = 14;
	public static final int ATTR_LC_W2 = 4;
	public static final int ATTR_LC_W3 = 1;
	public static final int ATTR_LC_X = 0;
	public static final int ATTR_LC_X0 = 0;
	public static final int ATTR_LC_X1 = 15;
	public static final int ATTR_LC_X2 = 5;
	public static final int ATTR_LC_X3 = 2;
	public static final int ATTR_LC_Y = 2;
	public static final int ATTR_LC_Y1 = 16;
	public static final int ATTR_LC_Y2 = 6;
	public static final int ATTR_LC_Z = 3;
	public static final int ATTR_LC_Z1 = 17;
	public static final int ATTR_LC_Z2 = 7;
	public static final int ATTR_LC_Z3 = 0;
	/**
	 * The array fields are filled during the class's static initialization, which starts on the
	 * first read of an array field; reading only the inlined int constants does not trigger it.
	 * This array holds 29 entries, indexes 0 to 28.
	 */
	public static final int[] ATTRS_LC_A = {
			2130837556, 2130837557, 2130837558, 2130837597, 2130837598, 2130837599, 2130837600, 2130837601, 2130837602, 2130837605, 2130837610, 2130837611, 2130837622, 2130837639, 2130837640, 2130837641, 2130837642, 2130837643,
			2130837650, 2130837653, 2130837675, 2130837682, 2130837694, 2130837697, 2130837698, 2130837728, 2130837731, 2130837758, 2130837767
	};

	/**
	 * A one-element array, so index 0 is the only valid position.
	 */
	public static final int[] ATTRS_LC_R = {
			16842931
	};

	public static final int[] ATTRS_LC_T = {
			16843071
	};

	/**
	 * This array has length 0, so any index throws ArrayIndexOutOfBoundsException and a loop over
	 * it runs zero times.
	 */
	public static final int[] ATTRS_LC_V = {};

	public static final int[] ATTRS_LC_W = {
			2130837556, 2130837557, 2130837580, 2130837639, 2130837731, 2130837767
	};

	public static final int[] ATTRS_C = {
			2130837623, 2130837651
	};

	public static final int[] ATTRS_F = {
			16842994, 2130837569, 2130837570, 2130837666, 2130837667, 2130837679, 2130837717, 2130837718
	};

	/**
	 * ATTRS_P2 further down holds exactly these six values, but each initializer creates its own
	 * array, so comparing the two with == gives false while Arrays.equals gives true.
	 */
	public static final int[] ATTRS_G = {
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	public static final int[] ATTRS_N = {
			16842960, 16843161
	};

	/**
	 * The value 16843161 also appears in ATTRS_N and ATTRS_Q2_LC, so one number can sit at
	 * different positions in different arrays; here it is at index 0, in ATTRS_N at index 1.
	 */
	public static final int[] ATTRS_Q = {
			16843161, 16843849, 16843850, 16843851
	};

	public static final int[] ATTRS_V = {
			16843033, 2130837723, 2130837756, 2130837757
	};

	public static final int[] ATTRS_Z = {
			16843074, 2130837753, 2130837754, 2130837755
	};

	public static final int[] ATTRS_LC_E0 = {
			16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};

	public static final int[] ATTRS_LC_M0 = {
			16842804, 2130837551, 2130837552, 2130837553, 2130837554, 2130837555, 2130837624, 2130837626, 2130837655, 2130837663, 2130837737
	};

	/**
	 * The largest array here, with 121 entries at indexes 0 to 120 spread over seven rows of 19,
	 * 19, 19, 19, 19, 19 and 7.
	 */
	public static final int[] ATTRS_LC_V0 = {
			16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518, 2130837519, 2130837520, 2130837521,
			2130837522, 2130837523, 2130837524, 2130837525, 2130837526, 2130837527, 2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837537, 2130837541, 2130837542, 2130837543, 2130837544, 2130837550,
			2130837562, 2130837563, 2130837564, 2130837565, 2130837566, 2130837567, 2130837572, 2130837573, 2130837576, 2130837577, 2130837584, 2130837585, 2130837586, 2130837587, 2130837588, 2130837589, 2130837590, 2130837591, 2130837592,
			2130837594, 2130837603, 2130837607, 2130837608, 2130837609, 2130837612, 2130837614, 2130837617, 2130837618, 2130837619, 2130837620, 2130837621, 2130837641, 2130837649, 2130837664, 2130837665, 2130837668, 2130837669, 2130837670,
			2130837671, 2130837672, 2130837673, 2130837674, 2130837690, 2130837691, 2130837692, 2130837693, 2130837695, 2130837702, 2130837703, 2130837704, 2130837705, 2130837709, 2130837710, 2130837711, 2130837712, 2130837720, 2130837721,
			2130837735, 2130837738, 2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744, 2130837745, 2130837746, 2130837747, 2130837768, 2130837769, 2130837770, 2130837771, 2130837777, 2130837779, 2130837780, 2130837781,
			2130837782, 2130837783, 2130837784, 2130837785, 2130837786, 2130837787, 2130837788
	};

	/**
	 * A single-entry array, index 0 only.
	 */
	public static final int[] ATTRS_LC_W0 = {
			2130837545
	};

	public static final int[] ATTRS_LC_Y0 = {
			16843173, 16843551, 2130837546
	};

	public static final int[] ATTRS_LC_Z0 = {
			16843015, 2130837574, 2130837575
	};

	public static final int[] ATTRS_D0 = {
			2130837654, 2130837725
	};

	public static final int[] ATTRS_E0 = {
			16842931, 2130837657, 2130837658, 2130837659, 2130837660, 2130837661, 2130837662
	};

	public static final int[] ATTRS_F0 = {
			2130837548, 2130837549, 2130837561, 2130837583, 2130837615, 2130837637, 2130837719, 2130837749
	};

	public static final int[] ATTRS_G0 = {
			2130837627, 2130837628, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633
	};

	public static final int[] ATTRS_H0 = {
			16844082, 16844083, 16844095, 16844143, 16844144, 2130837625, 2130837634, 2130837635, 2130837636, 2130837776
	};

	public static final int[] ATTRS_I0 = {
			16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
	};

	public static final int[] ATTRS_J0 = {
			16843173, 16844052
	};

	public static final int[] ATTRS_K0 = {
			16842927, 16842948, 16843046, 16843047, 16843048, 2130837611, 2130837613, 2130837678, 2130837715
	};

	public static final int[] ATTRS_U0 = {
			16842931, 16842996, 16842997, 16843137
	};

	public static final int[] ATTRS_X0 = {
			16843436, 16843437
	};

	public static final int[] ATTRS_LC_A1 = {
			16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};

	/**
	 * 23 entries, indexes 0 to 22, with the 13 smaller numbers first and the 10 larger ones after
	 * them, keeping ascending order.
	 */
	public static final int[] ATTRS_LC_H1 = {
			16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837535, 2130837536, 2130837547, 2130837596, 2130837644, 2130837645,
			2130837684, 2130837714, 2130837772
	};

	public static final int[] ATTRS_F1 = {
			16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837696, 2130837726
	};

	public static final int[] ATTRS_K1 = {
			16843126, 16843465, 2130837685
	};

	public static final int[] ATTRS_N1 = {
			2130837724
	};

	public static final int[] ATTRS_O1 = {
			2130837686, 2130837689
	};

	public static final int[] ATTRS_R1 = {
			16842970, 16843039, 16843296, 16843364, 2130837579, 2130837595, 2130837606, 2130837638, 2130837646, 2130837656, 2130837699, 2130837700, 2130837707, 2130837708, 2130837727, 2130837732, 2130837778
	};

	public static final int[] ATTRS_LC_J2 = {
			16842930, 16843126, 16843131, 16843362, 2130837694
	};

	/**
	 * Same contents as ATTRS_G but a separate array object, so a change to one array's elements
	 * does not show up in the other.
	 */
	public static final int[] ATTRS_P2 = {
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	/**
	 * Holds the same single value as the first entry of ATTRS_Q, in an array of its own.
	 */
	public static final int[] ATTRS_Q2_LC = {
			16843161
	};

	public static final int[] ATTRS_LC_R2 = {
			16843044, 16843045, 16843074, 2130837716, 2130837722, 2130837733, 2130837734, 2130837736, 2130837750, 2130837751, 2130837752, 2130837773, 2130837774, 2130837775
	};

	public static final int[] ATTRS_G2 = {
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 2130837626, 2130837737
	};

	/**
	 * 29 entries, indexes 0 to 28; it shares the run 2130837597 to 2130837602 with ATTRS_LC_A.
	 */
	public static final int[] ATTRS_Q2 = {
			16842927, 16843072, 2130837568, 2130837581, 2130837582, 2130837597, 2130837598, 2130837599, 2130837600, 2130837601, 2130837602, 2130837675, 2130837676, 2130837677, 2130837680, 2130837681, 2130837694, 2130837728, 2130837729,
			2130837730, 2130837758, 2130837759, 2130837760, 2130837761, 2130837762, 2130837763, 2130837764, 2130837765, 2130837766
	};

	public static final int[] ATTRS_LC_T3 = {
			16842752, 16842970, 2130837687, 2130837688, 2130837748
	};

	public static final int[] ATTRS_LC_U3 = {
			16842964, 2130837559, 2130837560
	};

	/**
	 * The last array, three entries at indexes 0 to 2, all among the smaller numbers used in this
	 * class.
	 */
	public static final int[] ATTRS_LC_Y3 = {
			16842960, 16842994, 16842995
	};
}
