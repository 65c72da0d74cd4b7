/*
 * Declares a holder of public static int values and public static int arrays with no methods, so
 * callers read them and index into them directly by field name. Nothing here is final. Each field
 * gets its value when the class is first initialized, in the order written. After that, any code
 * can reassign a field or overwrite an array element, and every reader sees the change. Fields
 * written without a value hold 0. The scalar fields range from 0 to 73, while the array entries
 * are large positive ints in two bands, one near 16.8 million and one near 2.13 billion.
 */
package app.ids;

// Styled attribute indices and the attribute id arrays they index into.
public abstract class ResourceIds {
  /**
   * Because this field is not final, it is not a compile-time constant. A reader gets whatever
   * value it holds at read time rather than an inlined 15, and the field cannot be used as a case
   * label in a switch. Reading this or any other field here first triggers initialization of the
   * whole class, and that allocates every array declared below.
   */
  public static int RES_ID_1 = 15;
  
  /**
   * The value 41 is also held by RES_ID_263. The two remain separate variables, so assigning a new
   * value to one leaves the other at 41. Code that only compares values cannot tell which of the
   * two fields it was given.
   */
  public static int RES_ID_2 = 41;
  
  /**
   * Values repeat across many fields: the 4 here is also the value of RES_ID_16 and RES_ID_45,
   * among others. A value read back therefore does not identify which field it came from.
   */
  public static int RES_ID_3 = 4;
  
  public static int RES_ID_4 = 1;
  
  public static int RES_ID_5 = 53;
  
  public static int RES_ID_6 = 16;
  
  public static int RES_ID_7 = 5;
  
  public static int RES_ID_8 = 2;
  
  public static int RES_ID_9 = 54;
  
  public static int RES_ID_10 = 17;
  
  public static int RES_ID_11 = 6;
  
  public static int RES_ID_12 = 3;
  
  public static int RES_ID_13 = 55;
  
  public static int RES_ID_14 = 18;
  
  public static int RES_ID_15 = 7;
  
  public static int RES_ID_16 = 4;
  
  public static int RES_ID_17 = 56;
  
  public static int RES_ID_18 = 19;
  
  /**
   * Has no initializer, so the language gives it 0 when the class is initialized, and it stays 0
   * until some code assigns it. Used as an array index, 0 selects the first element. On a
   * zero-length array such as ID_GROUP_4 or ID_GROUP_14 it throws ArrayIndexOutOfBoundsException
   * instead.
   */
  public static int RES_ID_19;
  
  /**
   * Also starts at 0, so it equals RES_ID_19 and every other field declared here without a value,
   * such as RES_ID_22 and RES_ID_31.
   */
  public static int RES_ID_20;
  
  public static int RES_ID_21 = 8;
  
  public static int RES_ID_22;
  
  public static int RES_ID_23 = 5;
  
  public static int RES_ID_24 = 57;
  
  public static int RES_ID_25 = 20;
  
  public static int RES_ID_26 = 1;
  
  public static int RES_ID_27 = 1;
  
  public static int RES_ID_28 = 9;
  
  public static int RES_ID_29 = 6;
  
  public static int RES_ID_30 = 58;
  
  public static int RES_ID_31;
  
  public static int RES_ID_32 = 21;
  
  public static int RES_ID_33 = 2;
  
  public static int RES_ID_34 = 7;
  
  public static int RES_ID_35 = 59;
  
  public static int RES_ID_36 = 1;
  
  public static int RES_ID_37 = 23;
  
  public static int RES_ID_38;
  
  public static int RES_ID_39 = 3;
  
  public static int RES_ID_40;
  
  public static int RES_ID_41 = 8;
  
  public static int RES_ID_42 = 60;
  
  public static int RES_ID_43 = 2;
  
  public static int RES_ID_44 = 1;
  
  public static int RES_ID_45 = 4;
  
  public static int RES_ID_46;
  
  public static int RES_ID_47 = 1;
  
  public static int RES_ID_48 = 9;
  
  public static int RES_ID_49 = 61;
  
  public static int RES_ID_50 = 3;
  
  public static int RES_ID_51 = 2;
  
  public static int RES_ID_52 = 5;
  
  public static int RES_ID_53 = 1;
  
  /**
   * Reads as 0, unlike its neighbours RES_ID_53 (1) and RES_ID_55 (2). Leaving out the initializer
   * gives 0 rather than a compile error, because a static int field always starts with a default
   * value.
   */
  public static int RES_ID_54;
  
  public static int RES_ID_55 = 2;
  
  public static int RES_ID_56 = 10;
  
  public static int RES_ID_57 = 64;
  
  public static int RES_ID_58 = 4;
  
  public static int RES_ID_59 = 6;
  
  public static int RES_ID_60 = 2;
  
  public static int RES_ID_61 = 3;
  
  public static int RES_ID_62 = 11;
  
  public static int RES_ID_63 = 65;
  
  public static int RES_ID_64 = 5;
  
  public static int RES_ID_65 = 3;
  
  public static int RES_ID_66 = 4;
  
  public static int RES_ID_67 = 12;
  
  public static int RES_ID_68 = 66;
  
  public static int RES_ID_69 = 6;
  
  public static int RES_ID_70;
  
  public static int RES_ID_71 = 4;
  
  public static int RES_ID_72 = 5;
  
  public static int RES_ID_73 = 13;
  
  public static int RES_ID_74 = 67;
  
  public static int RES_ID_75 = 7;
  
  public static int RES_ID_76;
  
  public static int RES_ID_77 = 1;
  
  public static int RES_ID_78 = 6;
  
  public static int RES_ID_79 = 6;
  
  public static int RES_ID_80 = 14;
  
  public static int RES_ID_81 = 68;
  
  public static int RES_ID_82 = 8;
  
  public static int RES_ID_83 = 1;
  
  public static int RES_ID_84 = 2;
  
  public static int RES_ID_85 = 7;
  
  public static int RES_ID_86 = 7;
  
  public static int RES_ID_87 = 15;
  
  public static int RES_ID_88 = 69;
  
  public static int RES_ID_89 = 9;
  
  public static int RES_ID_90 = 3;
  
  public static int RES_ID_91 = 3;
  
  public static int RES_ID_92 = 8;
  
  public static int RES_ID_93;
  
  public static int RES_ID_94 = 8;
  
  public static int RES_ID_95 = 16;
  
  public static int RES_ID_96 = 70;
  
  public static int RES_ID_97 = 10;
  
  public static int RES_ID_98 = 4;
  
  public static int RES_ID_99 = 4;
  
  public static int RES_ID_100 = 9;
  
  public static int RES_ID_101 = 9;
  
  public static int RES_ID_102 = 17;
  
  public static int RES_ID_103 = 71;
  
  public static int RES_ID_104 = 11;
  
  public static int RES_ID_105 = 5;
  
  public static int RES_ID_106 = 5;
  
  public static int RES_ID_107 = 10;
  
  public static int RES_ID_108 = 10;
  
  public static int RES_ID_109 = 18;
  
  public static int RES_ID_110 = 72;
  
  public static int RES_ID_111 = 12;
  
  public static int RES_ID_112 = 6;
  
  public static int RES_ID_113 = 6;
  
  public static int RES_ID_114 = 11;
  
  public static int RES_ID_115 = 19;
  
  /**
   * The value 73 is the largest held by any scalar field in the class. Combined with 0 as the
   * smallest, every scalar value lies in 0 to 73. An array read with this value as an index needs
   * at least 74 elements, or the read throws ArrayIndexOutOfBoundsException.
   */
  public static int RES_ID_116 = 73;
  
  public static int RES_ID_117 = 13;
  
  public static int RES_ID_118 = 7;
  
  public static int RES_ID_119 = 7;
  
  public static int RES_ID_120;
  
  public static int RES_ID_121 = 12;
  
  public static int RES_ID_122 = 20;
  
  public static int RES_ID_123 = 14;
  
  public static int RES_ID_124 = 8;
  
  public static int RES_ID_125 = 8;
  
  public static int RES_ID_126 = 1;
  
  public static int RES_ID_127 = 13;
  
  public static int RES_ID_128 = 21;
  
  public static int RES_ID_129;
  
  public static int RES_ID_130 = 15;
  
  public static int RES_ID_131 = 9;
  
  public static int RES_ID_132 = 9;
  
  public static int RES_ID_133;
  
  public static int RES_ID_134 = 2;
  
  public static int RES_ID_135 = 14;
  
  public static int RES_ID_136 = 22;
  
  public static int RES_ID_137 = 1;
  
  public static int RES_ID_138 = 16;
  
  public static int RES_ID_139 = 10;
  
  public static int RES_ID_140 = 10;
  
  public static int RES_ID_141 = 1;
  
  public static int RES_ID_142 = 3;
  
  public static int RES_ID_143 = 15;
  
  public static int RES_ID_144 = 23;
  
  public static int RES_ID_145 = 2;
  
  public static int RES_ID_146 = 17;
  
  public static int RES_ID_147 = 11;
  
  public static int RES_ID_148 = 11;
  
  public static int RES_ID_149 = 4;
  
  public static int RES_ID_150 = 16;
  
  public static int RES_ID_151 = 24;
  
  public static int RES_ID_152 = 18;
  
  public static int RES_ID_153 = 12;
  
  public static int RES_ID_154 = 12;
  
  public static int RES_ID_155;
  
  public static int RES_ID_156 = 5;
  
  public static int RES_ID_157 = 17;
  
  public static int RES_ID_158 = 25;
  
  public static int RES_ID_159 = 19;
  
  public static int RES_ID_160 = 13;
  
  public static int RES_ID_161;
  
  public static int RES_ID_162 = 13;
  
  public static int RES_ID_163 = 1;
  
  public static int RES_ID_164 = 6;
  
  public static int RES_ID_165 = 18;
  
  public static int RES_ID_166 = 26;
  
  public static int RES_ID_167 = 20;
  
  public static int RES_ID_168 = 14;
  
  public static int RES_ID_169 = 1;
  
  public static int RES_ID_170 = 14;
  
  public static int RES_ID_171 = 7;
  
  public static int RES_ID_172 = 19;
  
  public static int RES_ID_173 = 27;
  
  public static int RES_ID_174 = 21;
  
  public static int RES_ID_175 = 15;
  
  public static int RES_ID_176 = 15;
  
  public static int RES_ID_177 = 8;
  
  public static int RES_ID_178 = 20;
  
  public static int RES_ID_179 = 28;
  
  public static int RES_ID_180 = 22;
  
  public static int RES_ID_181 = 16;
  
  public static int RES_ID_182 = 16;
  
  public static int RES_ID_183;
  
  public static int RES_ID_184 = 9;
  
  public static int RES_ID_185 = 21;
  
  public static int RES_ID_186 = 29;
  
  public static int RES_ID_187 = 23;
  
  public static int RES_ID_188 = 17;
  
  public static int RES_ID_189;
  
  public static int RES_ID_190 = 19;
  
  public static int RES_ID_191 = 1;
  
  public static int RES_ID_192 = 22;
  
  public static int RES_ID_193 = 30;
  
  public static int RES_ID_194 = 24;
  
  public static int RES_ID_195 = 18;
  
  public static int RES_ID_196 = 20;
  
  public static int RES_ID_197 = 2;
  
  public static int RES_ID_198 = 23;
  
  public static int RES_ID_199 = 31;
  
  public static int RES_ID_200 = 25;
  
  public static int RES_ID_201 = 19;
  
  public static int RES_ID_202 = 21;
  
  public static int RES_ID_203 = 2;
  
  public static int RES_ID_204 = 24;
  
  public static int RES_ID_205 = 32;
  
  public static int RES_ID_206 = 26;
  
  public static int RES_ID_207 = 20;
  
  public static int RES_ID_208;
  
  public static int RES_ID_209 = 3;
  
  public static int RES_ID_210 = 25;
  
  public static int RES_ID_211 = 33;
  
  public static int RES_ID_212 = 21;
  
  public static int RES_ID_213;
  
  public static int RES_ID_214 = 1;
  
  public static int RES_ID_215 = 4;
  
  public static int RES_ID_216 = 26;
  
  public static int RES_ID_217 = 34;
  
  public static int RES_ID_218 = 22;
  
  public static int RES_ID_219;
  
  public static int RES_ID_220 = 1;
  
  public static int RES_ID_221 = 2;
  
  public static int RES_ID_222 = 5;
  
  public static int RES_ID_223 = 35;
  
  public static int RES_ID_224 = 23;
  
  public static int RES_ID_225 = 1;
  
  public static int RES_ID_226 = 2;
  
  public static int RES_ID_227 = 6;
  
  public static int RES_ID_228;
  
  public static int RES_ID_229 = 36;
  
  public static int RES_ID_230 = 24;
  
  public static int RES_ID_231 = 2;
  
  public static int RES_ID_232 = 3;
  
  public static int RES_ID_233 = 1;
  
  public static int RES_ID_234 = 37;
  
  /**
   * This field and RES_ID_236 below both lack initializers. Two adjacent fields therefore read as
   * 0, while RES_ID_234 and RES_ID_237 on either side hold 37 and 25.
   */
  public static int RES_ID_235;
  
  public static int RES_ID_236;
  
  public static int RES_ID_237 = 25;
  
  public static int RES_ID_238;
  
  public static int RES_ID_239 = 2;
  
  public static int RES_ID_240 = 38;
  
  public static int RES_ID_241 = 1;
  
  public static int RES_ID_242 = 1;
  
  public static int RES_ID_243 = 26;
  
  public static int RES_ID_244 = 1;
  
  public static int RES_ID_245 = 1;
  
  public static int RES_ID_246 = 3;
  
  public static int RES_ID_247 = 39;
  
  public static int RES_ID_248 = 2;
  
  public static int RES_ID_249 = 2;
  
  public static int RES_ID_250 = 27;
  
  public static int RES_ID_251 = 2;
  
  public static int RES_ID_252 = 2;
  
  public static int RES_ID_253;
  
  public static int RES_ID_254 = 4;
  
  public static int RES_ID_255 = 40;
  
  public static int RES_ID_256 = 3;
  
  public static int RES_ID_257 = 3;
  
  public static int RES_ID_258 = 28;
  
  public static int RES_ID_259 = 3;
  
  public static int RES_ID_260 = 3;
  
  public static int RES_ID_261 = 1;
  
  public static int RES_ID_262 = 5;
  
  public static int RES_ID_263 = 41;
  
  public static int RES_ID_264 = 4;
  
  public static int RES_ID_265 = 4;
  
  public static int RES_ID_266 = 29;
  
  public static int RES_ID_267 = 4;
  
  public static int RES_ID_268 = 4;
  
  public static int RES_ID_269 = 2;
  
  public static int RES_ID_270 = 6;
  
  public static int RES_ID_271 = 42;
  
  public static int RES_ID_272 = 5;
  
  public static int RES_ID_273 = 5;
  
  public static int RES_ID_274 = 30;
  
  public static int RES_ID_275 = 5;
  
  public static int RES_ID_276 = 3;
  
  public static int RES_ID_277 = 7;
  
  public static int RES_ID_278 = 43;
  
  public static int RES_ID_279 = 6;
  
  public static int RES_ID_280 = 6;
  
  public static int RES_ID_281 = 31;
  
  public static int RES_ID_282 = 7;
  
  public static int RES_ID_283 = 4;
  
  public static int RES_ID_284 = 8;
  
  public static int RES_ID_285 = 44;
  
  public static int RES_ID_286 = 7;
  
  public static int RES_ID_287 = 7;
  
  public static int RES_ID_288 = 32;
  
  public static int RES_ID_289 = 8;
  
  public static int RES_ID_290 = 5;
  
  public static int RES_ID_291 = 9;
  
  public static int RES_ID_292 = 45;
  
  public static int RES_ID_293 = 8;
  
  public static int RES_ID_294 = 8;
  
  public static int RES_ID_295 = 33;
  
  public static int RES_ID_296 = 9;
  
  public static int RES_ID_297 = 6;
  
  public static int RES_ID_298 = 10;
  
  public static int RES_ID_299 = 46;
  
  public static int RES_ID_300 = 9;
  
  public static int RES_ID_301 = 34;
  
  public static int RES_ID_302 = 10;
  
  public static int RES_ID_303 = 7;
  
  public static int RES_ID_304 = 12;
  
  public static int RES_ID_305 = 47;
  
  public static int RES_ID_306 = 10;
  
  public static int RES_ID_307 = 35;
  
  public static int RES_ID_308 = 8;
  
  public static int RES_ID_309 = 14;
  
  public static int RES_ID_310 = 48;
  
  /**
   * Like RES_ID_314, RES_ID_321 and RES_ID_331 further down, this field has no initializer and
   * holds 0 until assigned.
   */
  public static int RES_ID_311;
  
  public static int RES_ID_312 = 11;
  
  public static int RES_ID_313 = 36;
  
  public static int RES_ID_314;
  
  public static int RES_ID_315 = 9;
  
  public static int RES_ID_316 = 49;
  
  public static int RES_ID_317 = 1;
  
  public static int RES_ID_318 = 12;
  
  public static int RES_ID_319 = 37;
  
  public static int RES_ID_320 = 1;
  
  public static int RES_ID_321;
  
  public static int RES_ID_322 = 50;
  
  public static int RES_ID_323 = 2;
  
  public static int RES_ID_324 = 13;
  
  public static int RES_ID_325 = 39;
  
  public static int RES_ID_326 = 2;
  
  public static int RES_ID_327 = 51;
  
  public static int RES_ID_328 = 14;
  
  public static int RES_ID_329 = 40;
  
  public static int RES_ID_330 = 3;
  
  public static int RES_ID_331;
  
  /**
   * This is the last scalar field. Static initializers run in textual order, so every int field
   * already holds its value before the first array below is allocated. None of the array
   * initializers reads these fields, so that order does not change any array contents.
   */
  public static int RES_ID_332 = 52;
  
  /**
   * Each array is allocated once, during class initialization, and every reader gets that same
   * instance. Writing ID_GROUP_1[0] from anywhere changes what all other code sees. Its 29 entries
   * run in ascending order, so Arrays.binarySearch can locate a value. For example, 2130968987 is
   * found at index 12, after 2130968647, 2130968654, 2130968655, six values from 2130968889 to
   * 2130968894, then 2130968935, 2130968954 and 2130968955.
   */
  public static int[] ID_GROUP_1 = new int[] { 
      2130968647, 2130968654, 2130968655, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968935, 
      2130968954, 2130968955, 2130968987, 2130969105, 2130969113, 2130969119, 2130969120, 2130969124, 2130969141, 2130969163, 
      2130969288, 2130969419, 2130969469, 2130969476, 2130969477, 2130969595, 2130969599, 2130969732, 2130969746 };
  
  /**
   * The arrays are declared in text order of their names, so ID_GROUP_10 follows ID_GROUP_1 and
   * comes before ID_GROUP_2. No array initializer reads another field, so this order affects no
   * value.
   */
  public static int[] ID_GROUP_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };
  
  /**
   * The first three entries are in the lower band and the other six in the upper band, and the
   * order is ascending. The largest entry in any array here, 2130969815 in ID_GROUP_76, is still
   * below Integer.MAX_VALUE (2147483647). So every entry fits in an int without wrapping to a
   * negative number.
   */
  public static int[] ID_GROUP_11 = new int[] { 
      16842964, 16843919, 16844096, 2130968987, 2130969015, 2130969266, 2130969267, 2130969268, 2130969585 };
  
  public static int[] ID_GROUP_12 = new int[] { 2130969576, 2130969577, 2130969581, 2130969582 };
  
  public static int[] ID_GROUP_13 = new int[] { 2130969262, 2130969263, 2130969264 };
  
  /**
   * A zero-length array, so a loop over it runs zero times and ID_GROUP_14[0] throws
   * ArrayIndexOutOfBoundsException. ID_GROUP_4 is also empty but is a separate object. The two
   * compare unequal with == while Arrays.equals reports them equal.
   */
  public static int[] ID_GROUP_14 = new int[0];
  
  public static int[] ID_GROUP_15 = new int[] { 16843033, 2130969565, 2130969729, 2130969730 };
  
  public static int[] ID_GROUP_16 = new int[] { 16843074, 2130969723, 2130969724, 2130969725 };
  
  /**
   * All seven entries are from the lower band. The first, 16842804, also opens ID_GROUP_18,
   * ID_GROUP_29, ID_GROUP_86, ID_GROUP_113, ID_GROUP_114, ID_GROUP_133 and ID_GROUP_135.
   */
  public static int[] ID_GROUP_17 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  
  public static int[] ID_GROUP_18 = new int[] { 
      16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968967, 2130968968, 2130968969, 2130968970, 
      2130968972, 2130968973, 2130968974, 2130968975, 2130968991, 2130969047, 2130969083, 2130969092, 2130969191, 2130969270, 
      2130969641, 2130969696 };
  
  /**
   * With 127 entries, this is the largest array in the class. Only its first two entries, 16842839
   * and 16842926, are from the lower band. Every index from 0 to 126 is valid, so any scalar field
   * value here, at most 73, lands inside it.
   */
  public static int[] ID_GROUP_19 = new int[] { 
      16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 
      2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 
      2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 
      2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968638, 
      2130968695, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968726, 2130968727, 2130968753, 2130968764, 
      2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968825, 2130968850, 2130968852, 2130968873, 
      2130968904, 2130968951, 2130968952, 2130968953, 2130968957, 2130968962, 2130968980, 2130968981, 2130968984, 2130968985, 
      2130968986, 2130969119, 2130969135, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969280, 2130969281, 
      2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969446, 2130969447, 2130969448, 2130969468, 
      2130969470, 2130969484, 2130969486, 2130969487, 2130969488, 2130969512, 2130969513, 2130969514, 2130969515, 2130969557, 
      2130969558, 2130969606, 2130969664, 2130969666, 2130969667, 2130969668, 2130969670, 2130969671, 2130969672, 2130969673, 
      2130969684, 2130969685, 2130969749, 2130969750, 2130969752, 2130969753, 2130969789, 2130969803, 2130969804, 2130969805, 
      2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812 };
  
  /**
   * A one-element array, so its only valid index is 0. The same value 16842931 is the first entry
   * of ID_GROUP_43, ID_GROUP_68 and ID_GROUP_101, but those are separate copies. Changing this
   * element leaves them as they are.
   */
  public static int[] ID_GROUP_2 = new int[] { 16842931 };
  
  /**
   * All 27 entries are from the upper band. There is a near-contiguous run from 2130968658 to
   * 2130968674 that skips only 2130968663.
   */
  public static int[] ID_GROUP_20 = new int[] { 
      2130968636, 2130968648, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968664, 2130968665, 2130968666, 
      2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130969121, 2130969122, 
      2130969190, 2130969346, 2130969350, 2130969425, 2130969427, 2130969787, 2130969788 };
  
  public static int[] ID_GROUP_21 = new int[] { 
      16843065, 2130969110, 2130969142, 2130969359, 2130969532, 2130969534, 2130969761, 2130969764, 2130969769 };
  
  public static int[] ID_GROUP_22 = new int[] { 
      2130968616, 2130968656, 2130968987, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 
      2130969114, 2130969355, 2130969418, 2130969438, 2130969440, 2130969441, 2130969498 };
  
  public static int[] ID_GROUP_23 = new int[] { 16843072, 2130968879, 2130969157, 2130969519, 2130969527 };
  
  public static int[] ID_GROUP_24 = new int[] { 
      16843039, 16843040, 16843840, 2130968656, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968687, 
      2130968688, 2130968689, 2130968690, 2130969099, 2130969293, 2130969294, 2130969295, 2130969438, 2130969440, 2130969441, 
      2130969445, 2130969519, 2130969527, 2130969531 };
  
  public static int[] ID_GROUP_25 = new int[] { 2130968621 };
  
  public static int[] ID_GROUP_26 = new int[] { 2130969483, 2130969530 };
  
  public static int[] ID_GROUP_27 = new int[] { 
      16843071, 16843072, 2130968730, 2130968731, 2130968732, 2130968734, 2130968735, 2130968736, 2130968895, 2130968896, 
      2130968898, 2130968899, 2130968901 };
  
  public static int[] ID_GROUP_28 = new int[] { 16843016, 2130968750, 2130968751, 2130968752 };
  
  /**
   * Holds 42 entries in ascending order: seven from the lower band, then 35 from the upper band.
   * The pair 2130969519 and 2130969527 sits at indices 37 and 38.
   */
  public static int[] ID_GROUP_29 = new int[] { 
      16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968756, 2130968757, 2130968761, 
      2130968762, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 
      2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 
      2130968803, 2130968804, 2130969003, 2130969111, 2130969125, 2130969129, 2130969500, 2130969519, 2130969527, 2130969536, 
      2130969686, 2130969701 };
  
  /**
   * Its single value 16843071 also appears inside ID_GROUP_27, ID_GROUP_38, ID_GROUP_39,
   * ID_GROUP_41, ID_GROUP_132 and ID_GROUP_135, each time at a different index.
   */
  public static int[] ID_GROUP_3 = new int[] { 16843071 };
  
  public static int[] ID_GROUP_30 = new int[] { 
      2130968755, 2130968776, 2130968777, 2130968778, 2130969516, 2130969548, 2130969549 };
  
  public static int[] ID_GROUP_31 = new int[] { 2130969143, 2130969145, 2130969146 };
  
  public static int[] ID_GROUP_32 = new int[] { 2130968794, 2130968797 };
  
  public static int[] ID_GROUP_33 = new int[] { 2130968795, 2130969324, 2130969517 };
  
  public static int[] ID_GROUP_34 = new int[] { 
      2130968809, 2130968810, 2130968811, 2130968902, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 
      2130969023, 2130969024, 2130969032, 2130969094, 2130969349, 2130969506, 2130969508, 2130969586, 2130969732, 2130969734, 
      2130969735, 2130969742, 2130969745, 2130969748 };
  
  public static int[] ID_GROUP_35 = new int[] { 2130969200, 2130969201 };
  
  public static int[] ID_GROUP_36 = new int[] { 16843173, 16843551, 16844359, 2130968622, 2130969186 };
  
  public static int[] ID_GROUP_37 = new int[] { 16843015, 2130968719, 2130968728, 2130968729 };
  
  /**
   * Holds 124 entries in ascending order. ID_GROUP_39, ID_GROUP_41 and ID_GROUP_66 repeat long
   * stretches of the same values. Each is its own array, so an edit to one never reaches the
   * others, and the same value usually sits at a different index in each.
   */
  public static int[] ID_GROUP_38 = new int[] { 
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
      16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
      16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968628, 2130968676, 
      2130968677, 2130968678, 2130968749, 2130968884, 2130968885, 2130968966, 2130969063, 2130969064, 2130969065, 2130969066, 
      2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969077, 
      2130969078, 2130969079, 2130969080, 2130969081, 2130969101, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 
      2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 
      2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 
      2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 
      2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 
      2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 
      2130969260, 2130969265, 2130969409, 2130969410, 2130969454, 2130969461, 2130969466, 2130969478, 2130969479, 2130969480, 
      2130969772, 2130969774, 2130969776, 2130969794 };
  
  public static int[] ID_GROUP_39 = new int[] { 
      16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 
      16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 
      16843701, 16843702, 16843840, 16844091, 16844092, 2130968676, 2130968677, 2130968678, 2130968749, 2130968787, 
      2130968788, 2130968789, 2130968790, 2130968791, 2130968881, 2130968884, 2130968885, 2130969063, 2130969064, 2130969065, 
      2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 
      2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969101, 2130969194, 2130969202, 2130969203, 2130969204, 
      2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 
      2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 
      2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 
      2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 
      2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 
      2130969256, 2130969257, 2130969260, 2130969261, 2130969265 };
  
  /**
   * Another zero-length array. Any index into it throws, and code that takes element 0 without
   * checking the length fails here.
   */
  public static int[] ID_GROUP_4 = new int[0];
  
  public static int[] ID_GROUP_40 = new int[] { 2130968887, 2130969465 };
  
  public static int[] ID_GROUP_41 = new int[] { 
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
      16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
      16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 
      2130968628, 2130968676, 2130968677, 2130968678, 2130968749, 2130968880, 2130968884, 2130968885, 2130968950, 2130968966, 
      2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 
      2130969073, 2130969074, 2130969075, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969101, 2130969202, 
      2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 
      2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969221, 2130969222, 2130969223, 
      2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 
      2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244, 
      2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 
      2130969256, 2130969257, 2130969260, 2130969265, 2130969409, 2130969410, 2130969454, 2130969461, 2130969466, 2130969480, 
      2130969774, 2130969776 };
  
  public static int[] ID_GROUP_42 = new int[] { 2130969185, 2130969584 };
  
  public static int[] ID_GROUP_43 = new int[] { 16842931, 2130969197, 2130969198, 2130969199, 2130969248, 2130969258, 2130969259 };
  
  public static int[] ID_GROUP_44 = new int[] { 2130968635, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938, 2130969357 };
  
  public static int[] ID_GROUP_45 = new int[] { 2130968633, 2130968634, 2130968675, 2130968817, 2130968971, 2130969098, 2130969556, 2130969707 };
  
  /**
   * Its single value also occurs in ID_GROUP_1, ID_GROUP_11, ID_GROUP_22, ID_GROUP_47, ID_GROUP_49
   * and several later arrays. Each occurrence is an independent int, so changing it in one array
   * does not affect the others.
   */
  public static int[] ID_GROUP_46 = new int[] { 2130968987 };
  
  public static int[] ID_GROUP_47 = new int[] { 2130968808, 2130968987, 2130969025, 2130969026, 2130969111, 2130969536, 2130969540 };
  
  public static int[] ID_GROUP_48 = new int[] { 2130968679, 2130968680 };
  
  public static int[] ID_GROUP_49 = new int[] { 16842766, 2130968656, 2130968657, 2130968694, 2130968987, 2130969003, 2130969040, 2130969041, 2130969111, 2130969123, 2130969348, 2130969475, 2130969500, 2130969519, 2130969527, 2130969536, 2130969783 };
  
  /**
   * Five of its six entries (2130968647, 2130968654, 2130969105, 2130969599 and 2130969746) also
   * appear in ID_GROUP_1. Its remaining entry, 2130968805, does not.
   */
  public static int[] ID_GROUP_5 = new int[] { 2130968647, 2130968654, 2130968805, 2130969105, 2130969599, 2130969746 };
  
  /**
   * Its one entry equals the first entry of ID_GROUP_48. A length check tells the two apart: this
   * array has length 1 and ID_GROUP_48 has length 2.
   */
  public static int[] ID_GROUP_50 = new int[] { 2130968679 };
  
  public static int[] ID_GROUP_51 = new int[] { 2130969174, 2130969271 };
  
  /**
   * Holds seven consecutive values, so entry i equals 2130969084 + i for i from 0 to 6. For
   * example, index 3 holds 2130969087.
   */
  public static int[] ID_GROUP_52 = new int[] { 
      2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090 };
  
  public static int[] ID_GROUP_53 = new int[] { 
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969082, 2130969091, 2130969092, 2130969093, 2130969781 };
  
  public static int[] ID_GROUP_54 = new int[] { 16843017, 16843264, 2130969096 };
  
  public static int[] ID_GROUP_55 = new int[] { 16842755, 16842960, 16842961 };
  
  /**
   * Holds the same entries as ID_GROUP_55 without its middle value 16842960. As a result, 16842961
   * sits at index 1 here but at index 2 in ID_GROUP_55.
   */
  public static int[] ID_GROUP_56 = new int[] { 16842755, 16842961 };
  
  public static int[] ID_GROUP_57 = new int[] { 
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
      16844050, 16844051 };
  
  public static int[] ID_GROUP_58 = new int[] { 16843173, 16844052 };
  
  public static int[] ID_GROUP_59 = new int[] { 
      2130968624, 2130968691, 2130968713, 2130968903, 2130968924, 2130969136, 2130969137, 2130969138, 2130969139, 2130969436, 
      2130969502, 2130969503, 2130969504, 2130969796 };
  
  public static int[] ID_GROUP_6 = new int[] { 2130969014, 2130969147 };
  
  public static int[] ID_GROUP_60 = new int[] { 
      2130969293, 2130969294, 2130969295, 2130969438, 2130969440, 2130969441, 2130969443, 2130969445 };
  
  public static int[] ID_GROUP_61 = new int[] { 
      16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
      16843770, 16843840, 2130968928, 2130969097, 2130969409, 2130969411, 2130969772, 2130969774, 2130969776 };
  
  /**
   * Shares its first 16 entries, up to 2130969776, with ID_GROUP_64, and both arrays hold 21
   * entries. They diverge after that: index 16 is 2130969798 here but 2130969797 there. This array
   * ends at 2130969802, while ID_GROUP_64 ends at 2130969801.
   */
  public static int[] ID_GROUP_62 = new int[] { 
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
      2130968928, 2130969097, 2130969409, 2130969411, 2130969774, 2130969776, 2130969798, 2130969799, 2130969800, 2130969801, 
      2130969802 };
  
  public static int[] ID_GROUP_63 = new int[] { 
      2130968928, 2130968966, 2130969097, 2130969183, 2130969411, 2130969454, 2130969456, 2130969457, 2130969458, 2130969459, 
      2130969550, 2130969774 };
  
  public static int[] ID_GROUP_64 = new int[] { 
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
      2130968928, 2130969097, 2130969409, 2130969411, 2130969774, 2130969776, 2130969797, 2130969798, 2130969799, 2130969800, 
      2130969801 };
  
  public static int[] ID_GROUP_65 = new int[] { 
      2130969097, 2130969411, 2130969412, 2130969413, 2130969428, 2130969430, 2130969431, 2130969778, 2130969779, 2130969780, 
      2130969791, 2130969792, 2130969793 };
  
  /**
   * Holds 76 entries. Between 2130969202 and 2130969257 it leaves out 2130969236 and 2130969248,
   * so positions in that stretch are not a fixed offset from the value.
   */
  public static int[] ID_GROUP_66 = new int[] { 
      16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968676, 
      2130968677, 2130968678, 2130968749, 2130968884, 2130968885, 2130969101, 2130969202, 2130969203, 2130969204, 2130969205, 
      2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 
      2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 
      2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 
      2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 
      2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 
      2130969260, 2130969265, 2130969347, 2130969352, 2130969358, 2130969362 };
  
  public static int[] ID_GROUP_67 = new int[] { 
      16842927, 16842948, 16843046, 16843047, 16843048, 2130968955, 2130968960, 2130969353, 2130969535 };
  
  public static int[] ID_GROUP_68 = new int[] { 16842931, 16842996, 16842997, 16843137 };
  
  public static int[] ID_GROUP_69 = new int[] { 2130969140, 2130969144 };
  
  public static int[] ID_GROUP_7 = new int[] { 
      16842994, 2130968722, 2130968725, 2130969277, 2130969278, 2130969415, 2130969539, 2130969547 };
  
  public static int[] ID_GROUP_70 = new int[] { 16843436, 16843437 };
  
  public static int[] ID_GROUP_71 = new int[] { 2130968649, 2130968650, 2130968651, 2130968652, 2130968656 };
  
  /**
   * Six consecutive values, so entry i is 2130969296 + i. Index 5 holds 2130969301.
   */
  public static int[] ID_GROUP_72 = new int[] { 
      2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301 };
  
  public static int[] ID_GROUP_73 = new int[] { 16843296, 16843916, 2130968979, 2130969543, 2130969544, 2130969545, 2130969546 };
  
  public static int[] ID_GROUP_74 = new int[] { 
      16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968912, 2130968987, 
      2130969124, 2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969500, 2130969519, 2130969527, 2130969587, 
      2130969588, 2130969747 };
  
  public static int[] ID_GROUP_75 = new int[] { 16842766, 2130968754, 2130969516, 2130969549 };
  
  public static int[] ID_GROUP_76 = new int[] { 
      16843277, 2130968656, 2130968939, 2130968940, 2130968941, 2130968942, 2130969424, 2130969485, 2130969813, 2130969814, 
      2130969815 };
  
  public static int[] ID_GROUP_77 = new int[] { 
      16843191, 16843192, 16843193, 16843194, 2130969155, 2130969167, 2130969168, 2130969175, 2130969176, 2130969181 };
  
  public static int[] ID_GROUP_78 = new int[] { 
      16843237, 2130968733, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130969500, 2130969519, 2130969527, 
      2130969578, 2130969587, 2130969588 };
  
  public static int[] ID_GROUP_79 = new int[] { 
      16843015, 2130968719, 2130968721, 2130968723, 2130968724, 2130968728, 2130968748, 2130968763, 2130969004, 2130969011, 2130969785 };
  
  /**
   * Holds exactly the same six values, in the same order, as ID_GROUP_123, but as a separate array
   * object. Arrays.equals on the two returns true, == returns false, and a write to one leaves the
   * other unchanged.
   */
  public static int[] ID_GROUP_8 = new int[] { 
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  public static int[] ID_GROUP_80 = new int[] { 2130969579, 2130969580 };
  
  public static int[] ID_GROUP_81 = new int[] { 2130968956, 2130968958, 2130968959, 2130968961, 2130969192 };
  
  public static int[] ID_GROUP_82 = new int[] { 2130968728, 2130969785 };
  
  /**
   * This pair appears as adjacent entries in ID_GROUP_23, ID_GROUP_24, ID_GROUP_29, ID_GROUP_49
   * and several later arrays, at a different position in each. An index valid for the pair in one
   * array does not carry over to another.
   */
  public static int[] ID_GROUP_83 = new int[] { 2130969519, 2130969527 };
  
  public static int[] ID_GROUP_84 = new int[] { 
      2130969710, 2130969711, 2130969712, 2130969713, 2130969765, 2130969766, 2130969767 };
  
  /**
   * Differs from ID_GROUP_86 only in its first entry. Both arrays hold 16844159 at index 1 and
   * 2130969270 at index 2.
   */
  public static int[] ID_GROUP_85 = new int[] { 16843958, 16844159, 2130969270 };
  
  public static int[] ID_GROUP_86 = new int[] { 16842804, 16844159, 2130969270 };
  
  public static int[] ID_GROUP_87 = new int[] { 2130968656, 2130968796, 2130969184 };
  
  public static int[] ID_GROUP_88 = new int[] { 2130969289, 2130969291, 2130969418, 2130969596, 2130969733 };
  
  public static int[] ID_GROUP_89 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  
  /**
   * Its second entry, 16843161, is also the first entry of ID_GROUP_10 and the only entry of
   * ID_GROUP_124.
   */
  public static int[] ID_GROUP_9 = new int[] { 16842960, 16843161 };
  
  public static int[] ID_GROUP_90 = new int[] { 
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
      16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968888, 2130969130, 2130969131, 
      2130969426, 2130969533, 2130969755 };
  
  public static int[] ID_GROUP_91 = new int[] { 
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969474, 2130969589 };
  
  /**
   * Six consecutive values, so entry i is 2130969363 + i for i from 0 to 5.
   */
  public static int[] ID_GROUP_92 = new int[] { 
      2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368 };
  
  public static int[] ID_GROUP_93 = new int[] { 
      2130968625, 2130968628, 2130968966, 2130969408, 2130969410, 2130969454, 2130969478, 2130969479, 2130969480, 2130969774 };
  
  public static int[] ID_GROUP_94 = new int[] { 2130969429, 2130969432 };
  
  public static int[] ID_GROUP_95 = new int[] { 2130968631, 2130968925, 2130969194, 2130969369, 2130969409, 2130969537 };
  
  public static int[] ID_GROUP_96 = new int[] { 2130968943, 2130969195 };
  
  public static int[] ID_GROUP_97 = new int[] { 2130969638, 2130969639, 2130969640 };
  
  public static int[] ID_GROUP_98 = new int[] { 16843093, 16843097, 16843173, 2130969292, 2130969519 };
  
  public static int[] ID_GROUP_99 = new int[] { 
      2130968614, 2130968656, 2130968987, 2130969153, 2130969154, 2130969159, 2130969160, 2130969164, 2130969165, 2130969166, 
      2130969178, 2130969179, 2130969180, 2130969181, 2130969189, 2130969354 };
  
  public static int[] ID_GROUP_100 = new int[] { 
      2130969104, 2130969162, 2130969356, 2130969438, 2130969443, 2130969445, 2130969519, 2130969527 };
  
  public static int[] ID_GROUP_101 = new int[] { 
      16842931, 16842964, 16842973, 16843039, 2130968697, 2130968958, 2130968959, 2130968977, 2130968987, 2130969104, 
      2130969154, 2130969156, 2130969158, 2130969159, 2130969160, 2130969161, 2130969166, 2130969167, 2130969168, 2130969169, 
      2130969170, 2130969171, 2130969172, 2130969173, 2130969177, 2130969179, 2130969181, 2130969182, 2130969354, 2130969519, 
      2130969527, 2130969590, 2130969591, 2130969592, 2130969593, 2130969756 };
  
  public static int[] ID_GROUP_102 = new int[] { 2130968793, 2130969637 };
  
  public static int[] ID_GROUP_103 = new int[] { 
      2130968637, 2130968963, 2130968964, 2130968965, 2130969269, 2130969343, 2130969351, 2130969414, 2130969422, 2130969434, 
      2130969501, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969757, 2130969758, 2130969759 };
  
  public static int[] ID_GROUP_104 = new int[] { 16843126, 16843465, 2130969435 };
  
  public static int[] ID_GROUP_105 = new int[] { 2130969575 };
  
  public static int[] ID_GROUP_106 = new int[] { 16842972, 16843551, 2130969236, 2130969409, 2130969794 };
  
  /**
   * Its single value also sits at index 1 of ID_GROUP_33, between 2130968795 and 2130969517.
   */
  public static int[] ID_GROUP_107 = new int[] { 2130969324 };
  
  public static int[] ID_GROUP_108 = new int[] { 2130969360, 2130969786 };
  
  public static int[] ID_GROUP_109 = new int[] { 2130969437, 2130969444 };
  
  public static int[] ID_GROUP_110 = new int[] { 
      16842948, 16842987, 16842993, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969196, 2130969499, 
      2130969555, 2130969566 };
  
  public static int[] ID_GROUP_111 = new int[] { 2130969148 };
  
  public static int[] ID_GROUP_112 = new int[] { 2130968686 };
  
  public static int[] ID_GROUP_113 = new int[] { 
      16842804, 16843087, 16843088, 2130968656, 2130968944, 2130968946, 2130968987, 2130969095, 2130969112, 2130969418, 
      2130969587, 2130969588, 2130969731 };
  
  public static int[] ID_GROUP_114 = new int[] { 
      16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626, 2130968627, 2130968639, 
      2130968646, 2130968656, 2130968798, 2130968878, 2130968945, 2130969100, 2130969104, 2130969112, 2130969132, 2130969193, 
      2130969481, 2130969482, 2130969509, 2130969510, 2130969511, 2130969594, 2130969603, 2130969784, 2130969795 };
  
  /**
   * Ten entries that run from 2130968907 to 2130968917 but skip 2130968912. Entry i is 2130968907
   * + i only for i up to 4. Index 5 holds 2130968913, one higher than that formula gives.
   */
  public static int[] ID_GROUP_115 = new int[] { 
      2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917 };
  
  public static int[] ID_GROUP_116 = new int[] { 
      2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130969519, 2130969527, 2130969587, 
      2130969588 };
  
  public static int[] ID_GROUP_117 = new int[] { 
      16843039, 16843040, 16843840, 2130968656, 2130968681, 2130968906, 2130969519, 2130969527 };
  
  public static int[] ID_GROUP_118 = new int[] { 
      16842766, 16842788, 16843078, 16843486, 16843487, 2130969102, 2130969103, 2130969187, 2130969188, 2130969361, 
      2130969708, 2130969709, 2130969714, 2130969715, 2130969716, 2130969720, 2130969721, 2130969722, 2130969726, 2130969727, 
      2130969728, 2130969761, 2130969762, 2130969763, 2130969768 };
  
  public static int[] ID_GROUP_119 = new int[] { 2130969552, 2130969553, 2130969554 };
  
  public static int[] ID_GROUP_120 = new int[] { 
      16843039, 2130968612, 2130968629, 2130968653, 2130968656, 2130968657, 2130968987, 2130969344, 2130969519, 2130969527 };
  
  public static int[] ID_GROUP_121 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969469 };
  
  public static int[] ID_GROUP_122 = new int[] { 16842960, 2130968886 };
  
  /**
   * Same contents as ID_GROUP_8, but a distinct object: writes through either name change only
   * that array.
   */
  public static int[] ID_GROUP_123 = new int[] { 
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  /**
   * A one-element array whose value also appears in ID_GROUP_9 at index 1 and in ID_GROUP_10 at
   * index 0.
   */
  public static int[] ID_GROUP_124 = new int[] { 16843161 };
  
  public static int[] ID_GROUP_125 = new int[] { 2130968947 };
  
  public static int[] ID_GROUP_126 = new int[] { 
      16843044, 16843045, 16843074, 2130969538, 2130969559, 2130969604, 2130969605, 2130969607, 2130969717, 2130969718, 
      2130969719, 2130969760, 2130969770, 2130969771 };
  
  /**
   * Its single value is also the last entry of ID_GROUP_79 and the second entry of ID_GROUP_82.
   */
  public static int[] ID_GROUP_127 = new int[] { 2130969785 };
  
  public static int[] ID_GROUP_128 = new int[] { 16842754, 16842994, 16843087 };
  
  /**
   * Holds 27 entries from 2130969608 to 2130969636, skipping 2130969630 and 2130969633. Entry i
   * equals 2130969608 + i only for i from 0 to 21. Index 22 holds 2130969631, and index 26 holds
   * 2130969636.
   */
  public static int[] ID_GROUP_129 = new int[] { 
      2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 
      2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 
      2130969628, 2130969629, 2130969631, 2130969632, 2130969634, 2130969635, 2130969636 };
  
  public static int[] ID_GROUP_130 = new int[] { 
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 
      16843692, 16844165, 2130969083, 2130969092, 2130969641, 2130969696 };
  
  public static int[] ID_GROUP_131 = new int[] { 2130969691 };
  
  /**
   * Holds 74 entries: seven from the lower band first, then 67 from the upper band. The pair
   * 2130969519 and 2130969527 sits at indices 62 and 63.
   */
  public static int[] ID_GROUP_132 = new int[] { 
      16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968702, 2130968703, 2130968704, 
      2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968918, 2130968919, 
      2130968920, 2130968921, 2130968922, 2130968923, 2130968926, 2130968927, 2130968993, 2130968994, 2130968995, 2130968996, 
      2130968997, 2130968998, 2130968999, 2130969000, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 
      2130969012, 2130969013, 2130969016, 2130969106, 2130969107, 2130969108, 2130969109, 2130969115, 2130969116, 2130969117, 
      2130969118, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969462, 2130969463, 2130969464, 2130969471, 
      2130969472, 2130969473, 2130969519, 2130969527, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 
      2130969574, 2130969600, 2130969601, 2130969602 };
  
  public static int[] ID_GROUP_133 = new int[] { 16842804, 2130969001, 2130969002 };
  
  /**
   * Holds 30 entries. It shares the run 2130968889 to 2130968894 with ID_GROUP_1, at indices 5 to
   * 10 here but 3 to 8 there.
   */
  public static int[] ID_GROUP_134 = new int[] { 
      16842927, 16843072, 2130968720, 2130968806, 2130968807, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 
      2130968894, 2130969288, 2130969290, 2130969345, 2130969354, 2130969416, 2130969417, 2130969469, 2130969595, 2130969597, 
      2130969598, 2130969732, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969743, 2130969744 };
  
  public static int[] ID_GROUP_135 = new int[] { 
      16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656 };
  
  public static int[] ID_GROUP_136 = new int[] { 
      16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 
      16843840, 2130969772 };
  
  public static int[] ID_GROUP_137 = new int[] { 
      16842960, 2130968645, 2130968882, 2130968883, 2130968982, 2130969195, 2130969406, 2130969454, 2130969567, 2130969773, 
      2130969775 };
  
  public static int[] ID_GROUP_138 = new int[] { 2130968886, 2130969494, 2130969495, 2130969496, 2130969497 };
  
  public static int[] ID_GROUP_139 = new int[] { 16842752, 16842970, 2130969439, 2130969442, 2130969706 };
  
  public static int[] ID_GROUP_140 = new int[] { 16842964, 2130968656, 2130968657 };
  
  /**
   * A one-element array. Its value 16842948 is the first entry of ID_GROUP_38, ID_GROUP_39,
   * ID_GROUP_41, ID_GROUP_66 and ID_GROUP_110, and the second entry of ID_GROUP_67.
   */
  public static int[] ID_GROUP_141 = new int[] { 16842948 };
  
  /**
   * This is the last field to be initialized. Once its assignment runs, class initialization is
   * complete and every field above holds its declared value, or 0 where none is given.
   */
  public static int[] ID_GROUP_142 = new int[] { 16842960, 16842994, 16842995 };
}
