/*
 * Supplies fixed integer values that other code reads by name, with no logic of its own, so its
 * behaviour comes entirely from Java's rules for static fields. The RES_ fields are int
 * compile-time constants, and javac copies their values into every class that reads them, so a
 * changed value reaches a reader only when that reader is recompiled. The STYLEABLE_ fields are
 * int arrays built once, when this class is first initialized, and all readers share those same
 * array objects. Many scalar values repeat across different names. Each non-empty array holds its
 * entries in strictly ascending order with no repeats.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new, but it declares no abstract method, so a
 * subclass compiles without adding anything. Every member is static, so readers write
 * ResourceIds.RES_A0 and never need an instance. Reading a RES_ field does not initialize the
 * class, because the value is already in the reader's bytecode; reading a STYLEABLE_ field does
 * initialize it.
 */
public abstract class ResourceIds {
    /**
     * A constant variable, so a reader compiled against this line holds the literal 12 in its own
     * bytecode. If this number is edited and the reader is not recompiled, the reader keeps using
     * 12. Names are case sensitive, so RES_a0, declared further down with 20, is a separate field
     * with a different value.
     */
    public static final int RES_A0 = 12;

    /**
     * Values are not unique across suffix families: RES_N7 also holds 35, so code that maps a
     * value back to a name cannot tell these two apart.
     */
    public static final int RES_A1 = 35;

    public static final int RES_A3 = 5;

    /**
     * RES_A5 and RES_A8 both hold 1, as do RES_H, RES_H3 and others. A single switch statement
     * that uses two of them as case labels fails to compile with a duplicate label error, and an
     * equality test against 1 matches either name.
     */
    public static final int RES_A5 = 1;

    public static final int RES_A6 = 14;

    public static final int RES_A7 = 22;

    public static final int RES_A8 = 1;

    public static final int RES_B0 = 13;

    public static final int RES_B1 = 36;

    public static final int RES_B3 = 7;

    public static final int RES_B5 = 2;

    public static final int RES_B6 = 15;

    public static final int RES_B7 = 23;

    public static final int RES_B8 = 2;

    public static final int RES_C0 = 14;

    public static final int RES_C1 = 37;

    public static final int RES_C3 = 8;

    public static final int RES_C5 = 3;

    public static final int RES_C6 = 16;

    public static final int RES_C7 = 24;

    public static final int RES_D0 = 15;

    /**
     * Two above RES_C1 rather than one. No upper-case 1-suffixed field here holds 38, so a value
     * cannot be derived by adding one to a neighbour's.
     */
    public static final int RES_D1 = 39;

    public static final int RES_D3 = 9;

    public static final int RES_D5 = 4;

    public static final int RES_D6 = 17;

    public static final int RES_D7 = 25;

    public static final int RES_E0 = 16;

    public static final int RES_E1 = 40;

    public static final int RES_E3 = 10;

    public static final int RES_E5 = 5;

    public static final int RES_E6 = 18;

    public static final int RES_E7 = 26;

    public static final int RES_F0 = 17;

    public static final int RES_F1 = 41;

    public static final int RES_F5 = 6;

    public static final int RES_F6 = 19;

    public static final int RES_F7 = 27;

    /**
     * Opens a run of single-letter names that rise by one, from RES_G at 0 to RES_Z at 19. Many
     * other fields also hold 0, such as RES_G3, RES_H2 and RES_J1, so a zero read from elsewhere
     * cannot be traced back to one name.
     */
    public static final int RES_G = 0;

    public static final int RES_G0 = 18;

    public static final int RES_G3 = 0;

    public static final int RES_G5 = 7;

    public static final int RES_G6 = 20;

    /**
     * The upper-case 7-suffixed fields rise by exactly one per letter, from RES_A7 at 22 to RES_Z7
     * at 47, with no letter skipped. For example, RES_G7 is six letters after RES_A7, so 22 plus 6
     * gives 28.
     */
    public static final int RES_G7 = 28;

    public static final int RES_H = 1;

    public static final int RES_H0 = 19;

    public static final int RES_H2 = 0;

    public static final int RES_H3 = 1;

    public static final int RES_H5 = 8;

    public static final int RES_H6 = 21;

    public static final int RES_H7 = 29;

    public static final int RES_I = 2;

    public static final int RES_I0 = 20;

    public static final int RES_I2 = 1;

    public static final int RES_I3 = 2;

    public static final int RES_I5 = 9;

    public static final int RES_I6 = 22;

    public static final int RES_I7 = 30;

    public static final int RES_J = 3;

    public static final int RES_J0 = 21;

    /**
     * Starts a new count at 0 after RES_F1 reached 41, and RES_M1 starts yet another at 0. As a
     * result RES_J1 and RES_M1 are both 0, and RES_K1 and RES_N1 are both 1.
     */
    public static final int RES_J1 = 0;

    public static final int RES_J2 = 2;

    public static final int RES_J3 = 3;

    public static final int RES_J6 = 23;

    public static final int RES_J7 = 31;

    public static final int RES_K = 4;

    /**
     * The upper-case 0-suffixed fields climb by one from RES_A0 at 12 to RES_J0 at 21, then skip
     * 22, since this field holds 23.
     */
    public static final int RES_K0 = 23;

    public static final int RES_K1 = 1;

    public static final int RES_K2 = 3;

    public static final int RES_K3 = 4;

    /**
     * Starts the upper-case 4-suffixed values at 0, and they climb to RES_O4 at 4. RES_Q4 then
     * starts again at 0, so the same value appears twice in this suffix: RES_K4 and RES_Q4 are
     * both 0, and RES_L4 and RES_R4 are both 1.
     */
    public static final int RES_K4 = 0;

    public static final int RES_K6 = 24;

    public static final int RES_K7 = 32;

    public static final int RES_L = 5;

    public static final int RES_L2 = 4;

    public static final int RES_L3 = 5;

    public static final int RES_L4 = 1;

    public static final int RES_L5 = 2;

    public static final int RES_L6 = 25;

    public static final int RES_L7 = 33;

    public static final int RES_M = 6;

    public static final int RES_M1 = 0;

    public static final int RES_M3 = 6;

    public static final int RES_M4 = 2;

    public static final int RES_M5 = 3;

    public static final int RES_M6 = 26;

    public static final int RES_M7 = 34;

    public static final int RES_N = 7;

    public static final int RES_N1 = 1;

    public static final int RES_N3 = 7;

    public static final int RES_N4 = 3;

    public static final int RES_N5 = 4;

    public static final int RES_N7 = 35;

    public static final int RES_O = 8;

    public static final int RES_O1 = 2;

    public static final int RES_O2 = 0;

    public static final int RES_O3 = 8;

    public static final int RES_O4 = 4;

    public static final int RES_O5 = 5;

    /**
     * Restarts the upper-case 6-suffixed values at 0 after RES_M6 reached 26. The new run climbs
     * by one to RES_Y6 at 10, and RES_Z6 then holds 12 rather than 11.
     */
    public static final int RES_O6 = 0;

    public static final int RES_O7 = 36;

    public static final int RES_P = 9;

    public static final int RES_P0 = 0;

    public static final int RES_P2 = 1;

    public static final int RES_P3 = 9;

    public static final int RES_P5 = 6;

    public static final int RES_P6 = 1;

    public static final int RES_P7 = 37;

    public static final int RES_Q = 10;

    public static final int RES_Q2 = 2;

    public static final int RES_Q4 = 0;

    public static final int RES_Q6 = 2;

    public static final int RES_Q7 = 38;

    public static final int RES_R = 11;

    public static final int RES_R2 = 3;

    public static final int RES_R4 = 1;

    public static final int RES_R6 = 3;

    public static final int RES_R7 = 39;

    public static final int RES_S = 12;

    public static final int RES_S0 = 0;

    public static final int RES_S2 = 4;

    public static final int RES_S3 = 0;

    public static final int RES_S4 = 2;

    public static final int RES_S6 = 4;

    public static final int RES_S7 = 40;

    public static final int RES_T = 13;

    public static final int RES_T0 = 1;

    public static final int RES_T2 = 5;

    public static final int RES_T3 = 1;

    public static final int RES_T4 = 3;

    /**
     * Begins yet another 5-suffixed run at 0. By this point 2 is held by RES_B5, RES_L5 and RES_V5
     * alike, so these names are interchangeable in any comparison.
     */
    public static final int RES_T5 = 0;

    public static final int RES_T6 = 5;

    public static final int RES_T7 = 41;

    public static final int RES_U = 14;

    public static final int RES_U0 = 3;

    public static final int RES_U2 = 6;

    public static final int RES_U3 = 2;

    public static final int RES_U4 = 4;

    public static final int RES_U5 = 1;

    public static final int RES_U6 = 6;

    public static final int RES_U7 = 42;

    public static final int RES_V = 15;

    public static final int RES_V0 = 4;

    public static final int RES_V3 = 3;

    public static final int RES_V4 = 5;

    public static final int RES_V5 = 2;

    public static final int RES_V6 = 7;

    public static final int RES_V7 = 43;

    public static final int RES_W = 16;

    public static final int RES_W0 = 5;

    public static final int RES_W2 = 0;

    public static final int RES_W3 = 4;

    public static final int RES_W4 = 6;

    public static final int RES_W5 = 3;

    public static final int RES_W6 = 8;

    public static final int RES_W7 = 44;

    public static final int RES_X = 17;

    public static final int RES_X0 = 6;

    public static final int RES_X2 = 1;

    public static final int RES_X3 = 6;

    public static final int RES_X4 = 7;

    public static final int RES_X5 = 4;

    public static final int RES_X6 = 9;

    public static final int RES_X7 = 45;

    public static final int RES_Y = 18;

    public static final int RES_Y0 = 7;

    public static final int RES_Y2 = 2;

    public static final int RES_Y3 = 7;

    public static final int RES_Y4 = 8;

    public static final int RES_Y5 = 5;

    public static final int RES_Y6 = 10;

    public static final int RES_Y7 = 46;

    public static final int RES_Z = 19;

    public static final int RES_Z0 = 8;

    public static final int RES_Z2 = 3;

    public static final int RES_Z3 = 8;

    /**
     * Holds 9, and so does RES_a4 further down, so the climb that began at RES_Q4 does not keep
     * rising across the switch from upper to lower case. RES_b4 resumes at 10.
     */
    public static final int RES_Z4 = 9;

    public static final int RES_Z5 = 6;

    public static final int RES_Z6 = 12;

    public static final int RES_Z7 = 47;

    public static final int RES_a0 = 20;

    public static final int RES_a1 = 9;

    public static final int RES_a3 = 4;

    public static final int RES_a4 = 9;

    public static final int RES_a5 = 10;

    public static final int RES_a6 = 7;

    /**
     * Holds 14, the same as RES_s7 in the lower-case 7 run, and stands well apart from the 47 that
     * RES_Z7 holds just before it in declaration order.
     */
    public static final int RES_a7 = 14;

    /**
     * Continues one above RES_Z7's 47. The lower-case 8-suffixed fields then keep rising by one
     * per letter up to RES_n8 at 61.
     */
    public static final int RES_a8 = 48;

    public static final int RES_b0 = 21;

    public static final int RES_b1 = 10;

    public static final int RES_b3 = 5;

    public static final int RES_b4 = 10;

    public static final int RES_b5 = 11;

    public static final int RES_b6 = 8;

    public static final int RES_b8 = 49;

    public static final int RES_c0 = 22;

    public static final int RES_c1 = 11;

    public static final int RES_c3 = 6;

    public static final int RES_c5 = 12;

    public static final int RES_c6 = 9;

    /**
     * RES_c7 and RES_e7 both hold 0, while RES_C7 and RES_E7 hold 24 and 26, so case alone changes
     * the value completely. From RES_f7 at 1, the lower-case 7 run climbs by one per letter to
     * RES_z7 at 21.
     */
    public static final int RES_c7 = 0;

    public static final int RES_c8 = 50;

    public static final int RES_d0 = 23;

    public static final int RES_d1 = 12;

    public static final int RES_d3 = 7;

    public static final int RES_d5 = 13;

    public static final int RES_d8 = 51;

    public static final int RES_e0 = 24;

    public static final int RES_e1 = 13;

    public static final int RES_e2 = 0;

    public static final int RES_e3 = 8;

    public static final int RES_e5 = 14;

    public static final int RES_e7 = 0;

    public static final int RES_e8 = 52;

    public static final int RES_f0 = 25;

    public static final int RES_f1 = 14;

    public static final int RES_f2 = 1;

    public static final int RES_f3 = 9;

    public static final int RES_f4 = 0;

    public static final int RES_f5 = 15;

    public static final int RES_f7 = 1;

    public static final int RES_f8 = 53;

    public static final int RES_g0 = 26;

    public static final int RES_g1 = 15;

    public static final int RES_g3 = 10;

    public static final int RES_g4 = 1;

    public static final int RES_g7 = 2;

    public static final int RES_g8 = 54;

    public static final int RES_h1 = 16;

    public static final int RES_h3 = 11;

    public static final int RES_h7 = 3;

    public static final int RES_h8 = 55;

    public static final int RES_i1 = 17;

    public static final int RES_i2 = 0;

    public static final int RES_i3 = 12;

    public static final int RES_i4 = 0;

    public static final int RES_i7 = 4;

    public static final int RES_i8 = 56;

    public static final int RES_j1 = 18;

    public static final int RES_j3 = 13;

    public static final int RES_j4 = 1;

    public static final int RES_j7 = 5;

    public static final int RES_j8 = 57;

    public static final int RES_k0 = 0;

    public static final int RES_k1 = 19;

    public static final int RES_k3 = 14;

    public static final int RES_k7 = 6;

    public static final int RES_k8 = 58;

    /**
     * Restarts the single-letter count at 0 after RES_Z reached 19. So RES_l equals RES_G and
     * RES_m equals RES_H, and comparisons cannot separate the two runs.
     */
    public static final int RES_l = 0;

    public static final int RES_l0 = 1;

    public static final int RES_l1 = 20;

    public static final int RES_l3 = 15;

    public static final int RES_l7 = 7;

    public static final int RES_l8 = 59;

    public static final int RES_m = 1;

    public static final int RES_m0 = 2;

    public static final int RES_m1 = 21;

    public static final int RES_m3 = 16;

    public static final int RES_m4 = 0;

    public static final int RES_m6 = 0;

    public static final int RES_m7 = 8;

    public static final int RES_m8 = 60;

    public static final int RES_n = 2;

    public static final int RES_n1 = 22;

    public static final int RES_n2 = 0;

    /**
     * Three above RES_m3 at 16 instead of one. RES_o3 and RES_p3 follow at 20 and 21, and then
     * RES_r3 and RES_s3 restart the lower-case 3-suffixed values at 0 and 1.
     */
    public static final int RES_n3 = 19;

    public static final int RES_n4 = 1;

    public static final int RES_n6 = 1;

    public static final int RES_n7 = 9;

    public static final int RES_n8 = 61;

    public static final int RES_o = 3;

    public static final int RES_o0 = 0;

    public static final int RES_o1 = 23;

    public static final int RES_o2 = 1;

    public static final int RES_o3 = 20;

    public static final int RES_o4 = 2;

    public static final int RES_o5 = 0;

    public static final int RES_o6 = 2;

    public static final int RES_o7 = 10;

    /**
     * Three above RES_n8's 61 rather than one. From here the run again rises by one per letter and
     * ends with RES_x8 at 73.
     */
    public static final int RES_o8 = 64;

    public static final int RES_p = 4;

    public static final int RES_p0 = 1;

    public static final int RES_p1 = 24;

    public static final int RES_p2 = 2;

    public static final int RES_p3 = 21;

    public static final int RES_p6 = 3;

    public static final int RES_p7 = 11;

    public static final int RES_p8 = 65;

    public static final int RES_q = 5;

    public static final int RES_q0 = 2;

    public static final int RES_q1 = 25;

    public static final int RES_q4 = 0;

    public static final int RES_q6 = 4;

    public static final int RES_q7 = 12;

    public static final int RES_q8 = 66;

    public static final int RES_r = 6;

    public static final int RES_r0 = 3;

    public static final int RES_r1 = 26;

    public static final int RES_r3 = 0;

    public static final int RES_r4 = 1;

    public static final int RES_r6 = 5;

    public static final int RES_r7 = 13;

    public static final int RES_r8 = 67;

    public static final int RES_s = 7;

    public static final int RES_s0 = 4;

    public static final int RES_s1 = 27;

    public static final int RES_s3 = 1;

    public static final int RES_s4 = 2;

    public static final int RES_s5 = 0;

    public static final int RES_s6 = 6;

    public static final int RES_s7 = 14;

    public static final int RES_s8 = 68;

    public static final int RES_t = 8;

    public static final int RES_t0 = 5;

    public static final int RES_t1 = 28;

    public static final int RES_t3 = 2;

    public static final int RES_t6 = 7;

    public static final int RES_t7 = 15;

    public static final int RES_t8 = 69;

    public static final int RES_u0 = 6;

    public static final int RES_u1 = 29;

    public static final int RES_u3 = 3;

    public static final int RES_u6 = 8;

    public static final int RES_u7 = 16;

    public static final int RES_u8 = 70;

    public static final int RES_v0 = 7;

    public static final int RES_v1 = 30;

    public static final int RES_v4 = 0;

    public static final int RES_v5 = 0;

    public static final int RES_v6 = 9;

    public static final int RES_v7 = 17;

    public static final int RES_v8 = 71;

    /**
     * RES_w, RES_x and RES_y start a third single-letter run at 0, 1 and 2. They therefore match
     * RES_l, RES_m and RES_n, and also RES_G, RES_H and RES_I.
     */
    public static final int RES_w = 0;

    public static final int RES_w0 = 8;

    public static final int RES_w1 = 31;

    public static final int RES_w3 = 1;

    public static final int RES_w4 = 1;

    public static final int RES_w6 = 10;

    public static final int RES_w7 = 18;

    public static final int RES_w8 = 72;

    public static final int RES_x = 1;

    public static final int RES_x0 = 9;

    public static final int RES_x1 = 32;

    public static final int RES_x3 = 2;

    public static final int RES_x4 = 2;

    public static final int RES_x6 = 11;

    public static final int RES_x7 = 19;

    public static final int RES_x8 = 73;

    public static final int RES_y = 2;

    public static final int RES_y0 = 10;

    public static final int RES_y1 = 33;

    public static final int RES_y3 = 3;

    public static final int RES_y4 = 3;

    public static final int RES_y6 = 12;

    public static final int RES_y7 = 20;

    public static final int RES_z0 = 11;

    public static final int RES_z1 = 34;

    public static final int RES_z3 = 4;

    public static final int RES_z4 = 4;

    public static final int RES_z5 = 0;

    public static final int RES_z6 = 13;

    public static final int RES_z7 = 21;

    /**
     * Holds 0, while every other lower-case 8-suffixed field, from RES_a8 to RES_x8, lies between
     * 48 and 73. A range test such as value >= 48 written for that family would leave this field
     * out.
     */
    public static final int RES_z8 = 0;

    /**
     * Only the reference is final, so any code can store a new number into an element such as
     * STYLEABLE_a[0], and every reader sees the change because all share one array. The 29 entries
     * ascend, so Arrays.binarySearch works on it: searching for 2130969141 returns 12, that
     * value's position here.
     */
    public static final int[] STYLEABLE_a = new int[]{
            2130968665, 2130968672, 2130968673, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968989, 2130969064, 2130969098, 2130969099, 2130969141, 2130969295, 2130969303, 2130969311,
            2130969312, 2130969320, 2130969340, 2130969367, 2130969497, 2130969659, 2130969727, 2130969747,
            2130969748, 2130969942, 2130969946, 2130970104, 2130970119
    };

    /**
     * A one-element array, so index 0 is its only valid index and STYLEABLE_b[1] throws
     * ArrayIndexOutOfBoundsException. The same value opens STYLEABLE_Y1, STYLEABLE_h5 and
     * STYLEABLE_D2, each of which is a distinct array object.
     */
    public static final int[] STYLEABLE_b = new int[]{16842931};

    public static final int[] STYLEABLE_c = new int[]{16843071};

    /**
     * An empty array with length 0. A for-each loop over it runs no iterations, and any index
     * throws ArrayIndexOutOfBoundsException. Arrays.binarySearch returns -1 for every key, because
     * the insertion point is 0 and the result is minus that point minus one.
     */
    public static final int[] STYLEABLE_d = new int[0];

    /**
     * Shares its first two entries with STYLEABLE_a, but the two arrays diverge at index 2, so an
     * index found in one does not carry over to the other.
     */
    public static final int[] STYLEABLE_e = new int[]{
            2130968665, 2130968672, 2130968885, 2130969295, 2130969946, 2130970119
    };

    public static final int[] STYLEABLE_f = new int[]{2130969181, 2130969347};

    public static final int[] STYLEABLE_g = new int[]{
            16842994, 2130968746, 2130968749, 2130969485, 2130969486, 2130969654, 2130969858, 2130969877
    };

    /**
     * Holds the same six values in the same order as STYLEABLE_f6, but the two are separate
     * objects. STYLEABLE_h == STYLEABLE_f6 is false while Arrays.equals on them is true.
     */
    public static final int[] STYLEABLE_h = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161 sits at index 1 here but at index 0 in STYLEABLE_j and STYLEABLE_g6. Each array is
     * sorted on its own, so a value's position depends on which array holds it.
     */
    public static final int[] STYLEABLE_i = new int[]{16842960, 16843161};

    public static final int[] STYLEABLE_j = new int[]{16843161, 16843849, 16843850, 16843851};

    public static final int[] STYLEABLE_k = new int[]{
            16842964, 16843919, 16844096, 2130969141, 2130969182, 2130969474, 2130969475, 2130969476,
            2130969930
    };

    public static final int[] STYLEABLE_u = new int[]{
            2130969921, 2130969922, 2130969926, 2130969927
    };

    public static final int[] STYLEABLE_v = new int[]{
            2130969469, 2130969470, 2130969471
    };

    /**
     * A second empty array, distinct from STYLEABLE_d. The two compare unequal with ==, yet
     * Arrays.equals reports them equal because both have length 0.
     */
    public static final int[] STYLEABLE_z = new int[0];

    /**
     * A different field from STYLEABLE_a, since identifiers are case sensitive. This upper-case
     * array has four entries, against the lower-case one's 29.
     */
    public static final int[] STYLEABLE_A = new int[]{
            16843033, 2130969908, 2130970101, 2130970102
    };

    public static final int[] STYLEABLE_B = new int[]{16843074, 2130970094, 2130970095, 2130970096};

    public static final int[] STYLEABLE_C = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Has 22 entries while STYLEABLE_d is empty, another pair told apart only by case. The values
     * 2130969259, 2130969269, 2130970008 and 2130970063 occur both here and in STYLEABLE_N6, in
     * that order in each, though other entries sit between them here.
     */
    public static final int[] STYLEABLE_D = new int[]{
            16842804, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130969114, 2130969115,
            2130969116, 2130969117, 2130969119, 2130969120, 2130969121, 2130969122, 2130969148, 2130969222,
            2130969259, 2130969269, 2130969397, 2130969478, 2130970008, 2130970063
    };

    /**
     * Holds 127 entries, so a binary search needs at most seven probes instead of a scan. Because
     * the entries ascend, its two eight-digit values come before every ten-digit one.
     */
    public static final int[] STYLEABLE_E = new int[]{
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968594,
            2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968612, 2130968618, 2130968627, 2130968628, 2130968629, 2130968630, 2130968655,
            2130968718, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968751, 2130968752,
            2130968831, 2130968842, 2130968898, 2130968899, 2130968900, 2130968902, 2130968903, 2130968904,
            2130968905, 2130968930, 2130968932, 2130968954, 2130968999, 2130969089, 2130969094, 2130969095,
            2130969101, 2130969106, 2130969127, 2130969128, 2130969137, 2130969138, 2130969140, 2130969311,
            2130969334, 2130969481, 2130969482, 2130969483, 2130969484, 2130969487, 2130969488, 2130969489,
            2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969694, 2130969695,
            2130969696, 2130969726, 2130969728, 2130969765, 2130969767, 2130969768, 2130969769, 2130969823,
            2130969828, 2130969830, 2130969831, 2130969890, 2130969891, 2130969969, 2130970031, 2130970033,
            2130970034, 2130970035, 2130970037, 2130970038, 2130970039, 2130970040, 2130970051, 2130970052,
            2130970124, 2130970125, 2130970127, 2130970128, 2130970179, 2130970194, 2130970195, 2130970196,
            2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202, 2130970203
    };

    public static final int[] STYLEABLE_F = new int[]{
            2130968653, 2130968666, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968682,
            2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130969313, 2130969314, 2130969396, 2130969578, 2130969582, 2130969670,
            2130969672, 2130970176, 2130970177
    };

    public static final int[] STYLEABLE_h0 = new int[]{
            16843065, 2130969300, 2130969341, 2130969346, 2130969597, 2130969849, 2130969851, 2130970137,
            2130970140, 2130970147
    };

    public static final int[] STYLEABLE_i0 = new int[]{
            2130968625, 2130968674, 2130969141, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969304, 2130969588, 2130969658, 2130969686, 2130969688, 2130969689,
            2130969779
    };

    public static final int[] STYLEABLE_j0 = new int[]{
            16843072, 2130968974, 2130969361, 2130969835, 2130969843
    };

    public static final int[] STYLEABLE_n0 = new int[]{
            16843039, 16843040, 16843840, 2130968674, 2130968702, 2130968703, 2130968704, 2130968705,
            2130968706, 2130968708, 2130968709, 2130968710, 2130968711, 2130969279, 2130969525, 2130969526,
            2130969527, 2130969686, 2130969688, 2130969689, 2130969693, 2130969835, 2130969843, 2130969848
    };

    public static final int[] STYLEABLE_L0 = new int[]{2130968634};

    public static final int[] STYLEABLE_M0 = new int[]{2130969764, 2130969846};

    public static final int[] STYLEABLE_N0 = new int[]{
            16843071, 16843072, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762, 2130968763,
            2130968990, 2130968991, 2130968993, 2130968994, 2130968996
    };

    public static final int[] STYLEABLE_O0 = new int[]{
            2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772,
            2130968773, 2130968774, 2130968775
    };

    public static final int[] STYLEABLE_Q0 = new int[]{
            16843016, 2130968828, 2130968829, 2130968830
    };

    public static final int[] STYLEABLE_R0 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968834, 2130968835,
            2130968839, 2130968840, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849,
            2130968850, 2130968851, 2130968852, 2130968853, 2130968858, 2130968859, 2130968860, 2130968862,
            2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969162,
            2130969301, 2130969321, 2130969326, 2130969786, 2130969835, 2130969843, 2130969854, 2130970053,
            2130970069
    };

    public static final int[] STYLEABLE_G1 = new int[]{
            2130968833, 2130968854, 2130968855, 2130968856, 2130969832, 2130969878, 2130969880
    };

    public static final int[] STYLEABLE_H1 = new int[]{
            2130969342, 2130969344, 2130969345
    };

    public static final int[] STYLEABLE_I1 = new int[]{2130968874, 2130968877};

    public static final int[] STYLEABLE_L1 = new int[]{
            2130968875, 2130969556, 2130969833
    };

    public static final int[] STYLEABLE_P1 = new int[]{
            2130968889, 2130968890, 2130968891, 2130968997, 2130969184, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969199, 2130969271, 2130969581, 2130969809,
            2130969811, 2130969931, 2130970104, 2130970106, 2130970108, 2130970115, 2130970118, 2130970123
    };

    public static final int[] STYLEABLE_Q1 = new int[]{2130969407, 2130969408};

    /**
     * Starts with three eight-digit values. 16843173 also opens STYLEABLE_t2 and is the third
     * entry of STYLEABLE_J4, so the same value sits at a different index in each array.
     */
    public static final int[] STYLEABLE_R1 = new int[]{16843173, 16843551, 16844359, 2130968635, 2130969392};

    public static final int[] STYLEABLE_S1 = new int[]{16843015, 2130968743, 2130968753, 2130968754};

    /**
     * Shares long stretches with STYLEABLE_W1, but the positions drift. 2130968639 is at index 27
     * here and at index 29 in STYLEABLE_W1, because STYLEABLE_W1 holds 16843189 and 16843190
     * earlier on and this array does not.
     */
    public static final int[] STYLEABLE_T1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968642,
            2130968697, 2130968698, 2130968699, 2130968826, 2130968979, 2130968980, 2130969112, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969285, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
            2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438,
            2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446,
            2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
            2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
            2130969464, 2130969467, 2130969472, 2130969648, 2130969649, 2130969702, 2130969710, 2130969719,
            2130969759, 2130969760, 2130969761, 2130970151, 2130970153, 2130970155, 2130970184
    };

    /**
     * Begins with the same 16842948 as STYLEABLE_T1 and STYLEABLE_W1, but then holds 16842965
     * through 16842969, which neither of those has. From index 1 on, its positions no longer line
     * up with theirs.
     */
    public static final int[] STYLEABLE_U1 = new int[]{
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968697, 2130968698, 2130968699,
            2130968826, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968976, 2130968979,
            2130968980, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969285, 2130969401, 2130969409, 2130969410, 2130969411,
            2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
            2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427,
            2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
            2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
            2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451,
            2130969452, 2130969453, 2130969454, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
            2130969461, 2130969462, 2130969463, 2130969464, 2130969467, 2130969468, 2130969472
    };

    public static final int[] STYLEABLE_V1 = new int[]{2130968982, 2130969715};

    /**
     * Lacks 2130969427 and 2130969450, both of which STYLEABLE_T1 holds. So even where the two
     * arrays share runs of values, the indices on either side of these gaps differ.
     */
    public static final int[] STYLEABLE_W1 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968639, 2130968642, 2130968697, 2130968698, 2130968699, 2130968826, 2130968975, 2130968979,
            2130968980, 2130969087, 2130969112, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969285, 2130969409, 2130969410,
            2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
            2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
            2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969451, 2130969452,
            2130969453, 2130969454, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461,
            2130969462, 2130969463, 2130969464, 2130969467, 2130969472, 2130969648, 2130969649, 2130969702,
            2130969710, 2130969719, 2130969761, 2130970153, 2130970155
    };

    public static final int[] STYLEABLE_X1 = new int[]{2130969391, 2130969929};

    public static final int[] STYLEABLE_Y1 = new int[]{
            16842931, 2130969404, 2130969405, 2130969406, 2130969455, 2130969465, 2130969466
    };

    public static final int[] STYLEABLE_Z1 = new int[]{
            2130968652, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969065,
            2130969066, 2130969067, 2130969592
    };

    public static final int[] STYLEABLE_a2 = new int[]{
            2130968650, 2130968651, 2130968694, 2130968897, 2130969118, 2130969278, 2130969889, 2130970075
    };

    public static final int[] STYLEABLE_b2 = new int[]{2130969141};

    public static final int[] STYLEABLE_c2 = new int[]{
            2130968888, 2130969141, 2130969192, 2130969193, 2130969301, 2130969854, 2130969869
    };

    public static final int[] STYLEABLE_d2 = new int[]{2130968700, 2130968701};

    public static final int[] STYLEABLE_g2 = new int[]{
            16842766, 2130968674, 2130968675, 2130968717, 2130969141, 2130969162, 2130969207, 2130969208,
            2130969301, 2130969319, 2130969580, 2130969745, 2130969786, 2130969835, 2130969843, 2130969854,
            2130970168
    };

    public static final int[] STYLEABLE_h2 = new int[]{2130968700};

    public static final int[] STYLEABLE_j2 = new int[]{2130969378, 2130969479};

    public static final int[] STYLEABLE_k2 = new int[]{
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267
    };

    public static final int[] STYLEABLE_l2 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969258, 2130969268, 2130969269, 2130969270,
            2130970160
    };

    public static final int[] STYLEABLE_m2 = new int[]{16843017, 16843264, 2130969273};

    public static final int[] STYLEABLE_q2 = new int[]{16842755, 16842960, 16842961};

    /**
     * Equals STYLEABLE_q2 with its middle entry removed, so 16842961 is at index 1 here but at
     * index 2 in STYLEABLE_q2.
     */
    public static final int[] STYLEABLE_r2 = new int[]{16842755, 16842961};

    public static final int[] STYLEABLE_s2 = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    public static final int[] STYLEABLE_t2 = new int[]{16843173, 16844052};

    public static final int[] STYLEABLE_u2 = new int[]{
            2130968637, 2130968713, 2130968736, 2130968998, 2130969053, 2130969335, 2130969336, 2130969337,
            2130969338, 2130969684, 2130969801, 2130969802, 2130969805, 2130970186
    };

    public static final int[] STYLEABLE_v2 = new int[]{
            2130969525, 2130969526, 2130969527, 2130969686, 2130969688, 2130969689, 2130969691, 2130969693
    };

    public static final int[] STYLEABLE_w2 = new int[]{
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969057, 2130969275, 2130969648, 2130969650, 2130970151, 2130970153,
            2130970155
    };

    /**
     * Has 21 entries, the same length as STYLEABLE_z2, and the two are identical through index 15.
     * At index 16 this array holds 2130970188 where STYLEABLE_z2 holds 2130970187, so each later
     * position differs by one in value between them.
     */
    public static final int[] STYLEABLE_x2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969057, 2130969275, 2130969648, 2130969650, 2130970153, 2130970155, 2130970188,
            2130970189, 2130970190, 2130970191, 2130970192
    };

    public static final int[] STYLEABLE_y2 = new int[]{
            2130969057, 2130969112, 2130969275, 2130969389, 2130969650, 2130969702, 2130969704, 2130969705,
            2130969706, 2130969707, 2130969881, 2130970153
    };

    /**
     * Its last five entries run from 2130970187 to 2130970191, each one below the matching entry
     * of STYLEABLE_x2, so Arrays.equals on the two arrays returns false despite the matching
     * length and prefix.
     */
    public static final int[] STYLEABLE_z2 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969057, 2130969275, 2130969648, 2130969650, 2130970153, 2130970155, 2130970187,
            2130970188, 2130970189, 2130970190, 2130970191
    };

    public static final int[] STYLEABLE_A2 = new int[]{
            2130969275, 2130969650, 2130969651, 2130969652, 2130969673, 2130969675, 2130969676, 2130970157,
            2130970158, 2130970159, 2130970181, 2130970182, 2130970183
    };

    /**
     * Opens with 16842948 like STYLEABLE_T1 but leaves out 16842960 and 16842972, so its index 1
     * already holds 16842996, where STYLEABLE_T1 has 16842960.
     */
    public static final int[] STYLEABLE_B2 = new int[]{
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968697, 2130968698, 2130968699, 2130968826, 2130968979, 2130968980, 2130969285, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417,
            2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
            2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969453, 2130969454, 2130969456, 2130969457, 2130969458, 2130969459,
            2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969467, 2130969472, 2130969579,
            2130969585, 2130969596, 2130969601
    };

    public static final int[] STYLEABLE_C2 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969099, 2130969104, 2130969586, 2130969852
    };

    public static final int[] STYLEABLE_D2 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] STYLEABLE_E2 = new int[]{2130969339, 2130969343, 2130970146};

    public static final int[] STYLEABLE_F2 = new int[]{16843436, 16843437};

    public static final int[] STYLEABLE_G2 = new int[]{
            2130968667, 2130968668, 2130968669, 2130968670, 2130968674
    };

    public static final int[] STYLEABLE_M2 = new int[]{
            2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533
    };

    public static final int[] STYLEABLE_N2 = new int[]{
            16843296, 16843916, 2130969126, 2130969873, 2130969874, 2130969875, 2130969876
    };

    public static final int[] STYLEABLE_V2 = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968674, 2130968675, 2130969008,
            2130969141, 2130969320, 2130969322, 2130969323, 2130969324, 2130969327, 2130969328, 2130969786,
            2130969835, 2130969843, 2130969934, 2130969935, 2130970122
    };

    public static final int[] STYLEABLE_q3 = new int[]{
            16842766, 2130968832, 2130969832, 2130969880
    };

    public static final int[] STYLEABLE_v3 = new int[]{
            16843277, 2130968674, 2130969071, 2130969073, 2130969074, 2130969075, 2130969665, 2130969766,
            2130970205, 2130970206, 2130970207
    };

    public static final int[] STYLEABLE_F3 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969359, 2130969371, 2130969372, 2130969379,
            2130969380, 2130969385
    };

    public static final int[] STYLEABLE_Q3 = new int[]{
            16843237, 2130968760, 2130968834, 2130968836, 2130968837, 2130968838, 2130968839, 2130969786,
            2130969835, 2130969843, 2130969923, 2130969934, 2130969935
    };

    public static final int[] STYLEABLE_R3 = new int[]{
            16843015, 2130968743, 2130968745, 2130968747, 2130968748, 2130968753, 2130968825, 2130968841,
            2130969166, 2130969173, 2130970170
    };

    public static final int[] STYLEABLE_c4 = new int[]{2130969924, 2130969925};

    public static final int[] STYLEABLE_d4 = new int[]{
            2130969100, 2130969102, 2130969103, 2130969105, 2130969398
    };

    /**
     * Both entries also appear in STYLEABLE_R3, and the second one alone forms STYLEABLE_j6.
     * Despite this overlap, the three are separate array objects.
     */
    public static final int[] STYLEABLE_e4 = new int[]{2130968753, 2130970170};

    public static final int[] STYLEABLE_h4 = new int[]{2130969835, 2130969843};

    public static final int[] STYLEABLE_k4 = new int[]{
            2130970079, 2130970080, 2130970081, 2130970082, 2130970141, 2130970142, 2130970143
    };

    /**
     * Differs from STYLEABLE_p4 only at index 0. Indices 1 and 2 hold the same two values in both
     * arrays.
     */
    public static final int[] STYLEABLE_l4 = new int[]{
            16843958, 16844159, 2130969478
    };

    /**
     * The value at index 0 also opens STYLEABLE_C, STYLEABLE_D, STYLEABLE_R0, STYLEABLE_w5,
     * STYLEABLE_x5, STYLEABLE_y8 and STYLEABLE_D8.
     */
    public static final int[] STYLEABLE_p4 = new int[]{16842804, 16844159, 2130969478};

    public static final int[] STYLEABLE_t4 = new int[]{2130968674, 2130968876, 2130969390};

    public static final int[] STYLEABLE_u4 = new int[]{
            2130969498, 2130969500, 2130969658, 2130969943, 2130970105
    };

    public static final int[] STYLEABLE_A4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] STYLEABLE_B4 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968636, 2130968983,
            2130969327, 2130969328, 2130969671, 2130969850, 2130970130
    };

    /**
     * Written on one line, unlike most arrays here. The layout has no effect on the array, which
     * still holds nine ascending entries.
     */
    public static final int[] STYLEABLE_C4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969744, 2130969936};

    public static final int[] STYLEABLE_D4 = new int[]{
            2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607
    };

    public static final int[] STYLEABLE_E4 = new int[]{
            2130968639, 2130968642, 2130969112, 2130969647, 2130969649, 2130969702, 2130969759, 2130969760,
            2130969761, 2130970153
    };

    public static final int[] STYLEABLE_F4 = new int[]{2130969674, 2130969677};

    public static final int[] STYLEABLE_G4 = new int[]{2130968647, 2130969054, 2130969401, 2130969608, 2130969648, 2130969855};

    public static final int[] STYLEABLE_H4 = new int[]{2130969076, 2130969402};

    public static final int[] STYLEABLE_I4 = new int[]{2130970005, 2130970006, 2130970007};

    public static final int[] STYLEABLE_J4 = new int[]{16843093, 16843097, 16843173, 2130969524, 2130969835};

    public static final int[] STYLEABLE_P4 = new int[]{
            2130968616, 2130968674, 2130969141, 2130969357, 2130969358, 2130969363, 2130969364, 2130969368,
            2130969369, 2130969370, 2130969382, 2130969383, 2130969384, 2130969385, 2130969395, 2130969587
    };

    public static final int[] STYLEABLE_g5 = new int[]{
            2130969292, 2130969366, 2130969589, 2130969686, 2130969691, 2130969693, 2130969835, 2130969843
    };

    /**
     * Starts with 16842931, the sole entry of STYLEABLE_b. 2130969141 sits at index 8 here,
     * compared with 12 in STYLEABLE_a.
     */
    public static final int[] STYLEABLE_h5 = new int[]{
            16842931, 16842964, 16842973, 16843039, 2130968720, 2130969102, 2130969103, 2130969124,
            2130969141, 2130969292, 2130969358, 2130969360, 2130969362, 2130969363, 2130969364, 2130969365,
            2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377,
            2130969381, 2130969383, 2130969385, 2130969386, 2130969587, 2130969835, 2130969843, 2130969937,
            2130969938, 2130969939, 2130969940, 2130970131
    };

    public static final int[] STYLEABLE_i5 = new int[]{2130968873, 2130970003};

    public static final int[] STYLEABLE_j5 = new int[]{
            2130968654, 2130969107, 2130969110, 2130969111, 2130969477, 2130969575, 2130969584, 2130969653,
            2130969663, 2130969679, 2130969800, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907,
            2130970132, 2130970133, 2130970134
    };

    public static final int[] STYLEABLE_k5 = new int[]{16843126, 16843465, 2130969682};

    public static final int[] STYLEABLE_l5 = new int[]{2130969920};

    public static final int[] STYLEABLE_m5 = new int[]{16842972, 16843551, 2130969443, 2130969648, 2130970184};

    public static final int[] STYLEABLE_n5 = new int[]{2130969556};

    public static final int[] STYLEABLE_p5 = new int[]{2130969598, 2130970175};

    public static final int[] STYLEABLE_q5 = new int[]{2130969685, 2130969692};

    public static final int[] STYLEABLE_r5 = new int[]{
            16842948, 16842987, 16842993, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969403, 2130969783, 2130969888, 2130969910
    };

    public static final int[] STYLEABLE_t5 = new int[]{2130969349};

    public static final int[] STYLEABLE_u5 = new int[]{2130968707};

    public static final int[] STYLEABLE_w5 = new int[]{
            16842804, 16843087, 16843088, 2130968674, 2130969077, 2130969080, 2130969141, 2130969272,
            2130969302, 2130969658, 2130969934, 2130969935, 2130970103
    };

    public static final int[] STYLEABLE_x5 = new int[]{
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968640, 2130968641,
            2130968656, 2130968664, 2130968674, 2130968878, 2130968973, 2130969079, 2130969281, 2130969292,
            2130969302, 2130969329, 2130969400, 2130969762, 2130969763, 2130969820, 2130969821, 2130969822,
            2130969941, 2130969950, 2130970169, 2130970185
    };

    public static final int[] STYLEABLE_y5 = new int[]{
            2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969009, 2130969010, 2130969011,
            2130969012, 2130969013
    };

    public static final int[] STYLEABLE_J5 = new int[]{
            2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969835,
            2130969843, 2130969934, 2130969935
    };

    /**
     * Its first five entries match the first five of STYLEABLE_n0 in order, so those indices agree
     * between the two arrays. At index 5 they part: this array holds 2130969002 where STYLEABLE_n0
     * holds 2130968703.
     */
    public static final int[] STYLEABLE_K5 = new int[]{16843039, 16843040, 16843840, 2130968674, 2130968702, 2130969002, 2130969835, 2130969843};

    public static final int[] STYLEABLE_Q5 = new int[]{
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969286, 2130969287, 2130969393, 2130969394,
            2130969600, 2130970076, 2130970077, 2130970078, 2130970083, 2130970084, 2130970085, 2130970089,
            2130970090, 2130970091, 2130970092, 2130970093, 2130970097, 2130970098, 2130970099, 2130970137,
            2130970138, 2130970139, 2130970144, 2130970145, 2130970146
    };

    public static final int[] STYLEABLE_R5 = new int[]{2130969885, 2130969886, 2130969887};

    public static final int[] STYLEABLE_S5 = new int[]{
            16843039, 2130968614, 2130968644, 2130968671, 2130968674, 2130968675, 2130969141, 2130969576,
            2130969835, 2130969843
    };

    public static final int[] STYLEABLE_d6 = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130969727
    };

    public static final int[] STYLEABLE_e6 = new int[]{16842960, 2130968981};

    /**
     * Matches STYLEABLE_h value for value. A number written into either array's elements stays in
     * that array alone, since they share no storage.
     */
    public static final int[] STYLEABLE_f6 = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] STYLEABLE_g6 = new int[]{16843161};

    public static final int[] STYLEABLE_h6 = new int[]{2130969081};

    public static final int[] STYLEABLE_i6 = new int[]{
            16843044, 16843045, 16843074, 2130969857, 2130969902, 2130969965, 2130969966, 2130969970,
            2130970086, 2130970087, 2130970088, 2130970136, 2130970148, 2130970149
    };

    public static final int[] STYLEABLE_j6 = new int[]{2130970170};

    public static final int[] STYLEABLE_k6 = new int[]{16842754, 16842994, 16843087};

    public static final int[] STYLEABLE_l6 = new int[]{
            2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980,
            2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986, 2130969987, 2130969988,
            2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969996, 2130969997,
            2130969999, 2130970000, 2130970001
    };

    public static final int[] STYLEABLE_N6 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969259, 2130969269, 2130970008, 2130970063
    };

    public static final int[] STYLEABLE_b7 = new int[]{2130970058};

    /**
     * Its seven eight-digit entries fill indices 0 to 6, so the first ten-digit value, 2130968725,
     * is at index 7.
     */
    public static final int[] STYLEABLE_d7 = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968725, 2130968726,
            2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734,
            2130968735, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969055,
            2130969056, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
            2130969159, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969174,
            2130969175, 2130969183, 2130969296, 2130969297, 2130969298, 2130969299, 2130969307, 2130969308,
            2130969309, 2130969310, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969712,
            2130969713, 2130969714, 2130969741, 2130969742, 2130969743, 2130969835, 2130969843, 2130969913,
            2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969947, 2130969948,
            2130969949
    };

    public static final int[] STYLEABLE_y8 = new int[]{16842804, 2130969160, 2130969161};

    public static final int[] STYLEABLE_C8 = new int[]{
            16842927, 16843072, 2130968744, 2130968886, 2130968887, 2130968984, 2130968985, 2130968986,
            2130968987, 2130968988, 2130968989, 2130969497, 2130969499, 2130969577, 2130969587, 2130969656,
            2130969657, 2130969727, 2130969942, 2130969944, 2130969945, 2130970104, 2130970109, 2130970110,
            2130970111, 2130970112, 2130970113, 2130970114, 2130970116, 2130970117
    };

    public static final int[] STYLEABLE_D8 = new int[]{
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968674, 2130969853
    };

    /**
     * Matches the start of STYLEABLE_w2 except that it leaves out 16843551. Across the run from
     * 16843552 to 16843840, each value therefore sits one index lower here, for example 16843840
     * at index 10 here and at 11 there.
     */
    public static final int[] STYLEABLE_E8 = new int[]{
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970151
    };

    /**
     * Another single-line array, with eleven ascending values. Its first value, 16842960, is also
     * the first entry of STYLEABLE_K8, STYLEABLE_e6 and STYLEABLE_i.
     */
    public static final int[] STYLEABLE_F8 = new int[]{16842960, 2130968662, 2130968977, 2130968978, 2130969130, 2130969402, 2130969645, 2130969702, 2130969911, 2130970152, 2130970154};

    public static final int[] STYLEABLE_G8 = new int[]{2130968981, 2130969775, 2130969776, 2130969777, 2130969778};

    public static final int[] STYLEABLE_H8 = new int[]{16842752, 16842970, 2130969687, 2130969690, 2130970074};

    public static final int[] STYLEABLE_I8 = new int[]{16842964, 2130968674, 2130968675};

    /**
     * A single entry equal to index 0 of STYLEABLE_T1, STYLEABLE_U1, STYLEABLE_W1, STYLEABLE_B2
     * and STYLEABLE_r5.
     */
    public static final int[] STYLEABLE_J8 = new int[]{16842948};

    /**
     * The last field. The class initializer creates the arrays in declaration order, so this one
     * is built last. None of these initializers reads another field, so reordering them would not
     * change any value.
     */
    public static final int[] STYLEABLE_K8 = new int[]{16842960, 16842994, 16842995};
}
