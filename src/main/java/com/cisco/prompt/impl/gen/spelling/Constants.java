/*
 * Holds two static lookup tables that turn text into Playable prompts naming characters. SoundMap
 * matches whole multi-character kana strings to one prompt and answers EmptyPrompt.prompt when a
 * string has no entry. These strings are a kana followed by a small kana, or a half-width kana
 * followed by a separate voiced mark. CharacterMap lowercases a single character, maps it to a
 * pair of prompts and uses a boolean flag to pick between a spoken name and a pause, answering
 * null when there is no entry. Each table is filled once by its class's static block through a
 * private put helper and is only read through get afterwards. The DOT prompt is shared with
 * CharacterMap's entry for '.', and the SILENCE25 and SILENCE50 pauses come from the extended gen
 * Constants interface.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.util.HashMap;
import java.util.Map;

/**
 * SILENCE25 and SILENCE50 are not declared in this interface, so the unqualified pause names used
 * in CharacterMap resolve to members inherited from com.cisco.prompt.impl.gen.Constants. Because
 * the nested classes are members of an interface, they are implicitly public and static. Callers
 * reach them as Constants.SoundMap and Constants.CharacterMap without any instance.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

  /**
   * As an interface field this is implicitly public, static and final, so there is exactly one
   * instance. CharacterMap stores this same object in the spoken-name slot for '.', so
   * CharacterMap.get('.', true) returns DOT itself by identity rather than an equal copy.
   */
  static final Playable DOT               = new SystemPrompt("gen\\char\\dot", "dot");

  /**
   * Exact-string table for kana sequences that are read as one unit. It covers full-width katakana
   * and hiragana pairs ending in a small kana, and half-width forms whose voiced or semi-voiced
   * mark is a separate character. Lookups do no case folding, trimming or Unicode normalization,
   * so the caller must pass the whole sequence exactly as the keys spell it.
   */
  static class SoundMap {

    /**
     * The 140 is only a starting capacity. The static block adds 256 entries, so the HashMap
     * resizes during class initialization, which costs time once and changes no lookup result. The
     * map is written only by put while the class initializes and is read by get afterwards.
     */
    private static final Map<String, Playable> map =
    new HashMap<String, Playable>(140);

    static {
      // Full-width katakana pairs: a base kana followed by a small vowel kana or a small ya, yu or
      // yo, each mapped to a single ks_ prompt. Spelling the characters one by one through
      // CharacterMap would give two prompts instead: "キャ" returns ks_kya here, while CharacterMap
      // returns k_ki for キ and k_ya for the small ャ. The ヴ pairs at the start map to ks_ba through
      // ks_bo; there is no separate resource family for them.
      put("ヴァ", new SystemPrompt("gen\\char\\ks_ba", "combined katakana ba"));
      put("ヴィ", new SystemPrompt("gen\\char\\ks_bi", "combined katakana bi"));
      put("ヴェ", new SystemPrompt("gen\\char\\ks_be", "combined katakana be"));
      put("ヴォ", new SystemPrompt("gen\\char\\ks_bo", "combined katakana bo"));
      put("キャ", new SystemPrompt("gen\\char\\ks_kya", "combined katakana kya"));
      put("キュ", new SystemPrompt("gen\\char\\ks_kyu", "combined katakana kyu"));
      put("キェ", new SystemPrompt("gen\\char\\ks_kye", "combined katakana kye"));
      put("キョ", new SystemPrompt("gen\\char\\ks_kyo", "combined katakana kyo"));
      put("ギャ", new SystemPrompt("gen\\char\\ks_gya", "combined katakana gya"));
      put("ギュ", new SystemPrompt("gen\\char\\ks_gyu", "combined katakana gyu"));
      put("ギェ", new SystemPrompt("gen\\char\\ks_gye", "combined katakana gye"));
      put("ギョ", new SystemPrompt("gen\\char\\ks_gyo", "combined katakana gyo"));
      put("クァ", new SystemPrompt("gen\\char\\ks_kua", "combined katakana kua"));
      put("クィ", new SystemPrompt("gen\\char\\ks_kui", "combined katakana kui"));
      put("クェ", new SystemPrompt("gen\\char\\ks_kue", "combined katakana kue"));
      put("クォ", new SystemPrompt("gen\\char\\ks_kuo", "combined katakana kuo"));
      put("ミャ", new SystemPrompt("gen\\char\\ks_mya", "combined katakana mya"));
      put("ミュ", new SystemPrompt("gen\\char\\ks_myu", "combined katakana myu"));
      put("ミェ", new SystemPrompt("gen\\char\\ks_mye", "combined katakana mye"));
      put("ミョ", new SystemPrompt("gen\\char\\ks_myo", "combined katakana myo"));
      put("ビャ", new SystemPrompt("gen\\char\\ks_bya", "combined katakana bya"));
      put("ビュ", new SystemPrompt("gen\\char\\ks_byu", "combined katakana byu"));
      put("ビェ", new SystemPrompt("gen\\char\\ks_bye", "combined katakana bye"));
      put("ビョ", new SystemPrompt("gen\\char\\ks_byo", "combined katakana byo"));
      put("ニャ", new SystemPrompt("gen\\char\\ks_nya", "combined katakana nya"));
      put("ニュ", new SystemPrompt("gen\\char\\ks_nyu", "combined katakana nyu"));
      put("ニェ", new SystemPrompt("gen\\char\\ks_nye", "combined katakana nye"));
      put("ニョ", new SystemPrompt("gen\\char\\ks_nyo", "combined katakana nyo"));
      put("ヒャ", new SystemPrompt("gen\\char\\ks_hya", "combined katakana hya"));
      put("ヒュ", new SystemPrompt("gen\\char\\ks_hyu", "combined katakana hyu"));
      put("ヒェ", new SystemPrompt("gen\\char\\ks_hye", "combined katakana hye"));
      put("ヒョ", new SystemPrompt("gen\\char\\ks_hyo", "combined katakana hyo"));
      put("リャ", new SystemPrompt("gen\\char\\ks_rya", "combined katakana rya"));
      put("リュ", new SystemPrompt("gen\\char\\ks_ryu", "combined katakana ryu"));
      put("リェ", new SystemPrompt("gen\\char\\ks_rye", "combined katakana rye"));
      put("リョ", new SystemPrompt("gen\\char\\ks_ryo", "combined katakana ryo"));
      put("ピャ", new SystemPrompt("gen\\char\\ks_pya", "combined katakana pya"));
      put("ピュ", new SystemPrompt("gen\\char\\ks_pyu", "combined katakana pyu"));
      put("ピェ", new SystemPrompt("gen\\char\\ks_pye", "combined katakana pye"));
      put("ピョ", new SystemPrompt("gen\\char\\ks_pyo", "combined katakana pyo"));
      put("ファ", new SystemPrompt("gen\\char\\ks_fa", "combined katakana fa"));
      put("フィ", new SystemPrompt("gen\\char\\ks_fi", "combined katakana fi"));
      put("フェ", new SystemPrompt("gen\\char\\ks_fe", "combined katakana fe"));
      put("フォ", new SystemPrompt("gen\\char\\ks_fo", "combined katakana fo"));
      put("ツァ", new SystemPrompt("gen\\char\\ks_tsa", "combined katakana tsa"));
      put("ツィ", new SystemPrompt("gen\\char\\ks_tsi", "combined katakana tsi"));
      put("ツェ", new SystemPrompt("gen\\char\\ks_tse", "combined katakana tse"));
      put("ツォ", new SystemPrompt("gen\\char\\ks_tso", "combined katakana tso"));
      put("シャ", new SystemPrompt("gen\\char\\ks_sha", "combined katakana sha"));
      put("シュ", new SystemPrompt("gen\\char\\ks_shu", "combined katakana shu"));
      put("シェ", new SystemPrompt("gen\\char\\ks_she", "combined katakana she"));
      put("ショ", new SystemPrompt("gen\\char\\ks_sho", "combined katakana sho"));
      put("チャ", new SystemPrompt("gen\\char\\ks_cha", "combined katakana cha"));
      put("チュ", new SystemPrompt("gen\\char\\ks_chu", "combined katakana chu"));
      put("チェ", new SystemPrompt("gen\\char\\ks_che", "combined katakana che"));
      put("チョ", new SystemPrompt("gen\\char\\ks_cho", "combined katakana cho"));
      // The ヂ pairs and the ジ pairs at the end of this group share the resource names ks_ja,
      // ks_ju, ks_je and ks_jo, so two different keys give prompts with the same path. Each put
      // still builds its own SystemPrompt object.
      put("ヂャ", new SystemPrompt("gen\\char\\ks_ja", "combined katakana ja"));
      put("ヂュ", new SystemPrompt("gen\\char\\ks_ju", "combined katakana ju"));
      put("ヂェ", new SystemPrompt("gen\\char\\ks_je", "combined katakana je"));
      put("ヂョ", new SystemPrompt("gen\\char\\ks_jo", "combined katakana jo"));
      // デ followed by small ャ, ュ, ェ or ョ maps to the dy prompts, while デ followed by small ィ maps
      // to ks_di a few rows on. Only the trailing small kana decides which entry matches.
      put("デャ", new SystemPrompt("gen\\char\\ks_dya", "combined katakana dya"));
      put("デュ", new SystemPrompt("gen\\char\\ks_dyu", "combined katakana dyu"));
      put("デェ", new SystemPrompt("gen\\char\\ks_dye", "combined katakana dye"));
      put("デョ", new SystemPrompt("gen\\char\\ks_dyo", "combined katakana dyo"));
      // Each of these pairs (ディ, ドゥ, ズィ, ティ, トゥ) has a single row rather than a set of four. Other
      // small-vowel combinations with the same bases, such as "ドァ", have no entry, and
      // SoundMap.get returns EmptyPrompt.prompt for them.
      put("ディ", new SystemPrompt("gen\\char\\ks_di", "combined katakana di"));
      put("ドゥ", new SystemPrompt("gen\\char\\ks_du", "combined katakana du"));
      put("ズィ", new SystemPrompt("gen\\char\\ks_zi", "combined katakana zi"));
      put("ティ", new SystemPrompt("gen\\char\\ks_ti", "combined katakana ti"));
      put("トゥ", new SystemPrompt("gen\\char\\ks_tu", "combined katakana tu"));
      // ウ followed by a small vowel kana maps to the w prompts; the ヴ pairs, by contrast, lead to
      // the b prompts at the top of the table.
      put("ウァ", new SystemPrompt("gen\\char\\ks_wa", "combined katakana wa"));
      put("ウィ", new SystemPrompt("gen\\char\\ks_wi", "combined katakana wi"));
      put("ウェ", new SystemPrompt("gen\\char\\ks_we", "combined katakana we"));
      put("ウォ", new SystemPrompt("gen\\char\\ks_wo", "combined katakana wo"));
      put("ジャ", new SystemPrompt("gen\\char\\ks_ja", "combined katakana ja"));
      put("ジュ", new SystemPrompt("gen\\char\\ks_ju", "combined katakana ju"));
      put("ジェ", new SystemPrompt("gen\\char\\ks_je", "combined katakana je"));
      put("ジョ", new SystemPrompt("gen\\char\\ks_jo", "combined katakana jo"));
      // The hiragana pairs mirror the katakana rows one for one and reuse the same ks_ resource
      // names, so "きゃ" and "キャ" both give prompts with the path ks_kya. The two scripts still need
      // separate keys because the map compares characters exactly.
      put("ゔぁ", new SystemPrompt("gen\\char\\ks_ba", "combined hiragana ba"));
      put("ゔぃ", new SystemPrompt("gen\\char\\ks_bi", "combined hiragana bi"));
      put("ゔぇ", new SystemPrompt("gen\\char\\ks_be", "combined hiragana be"));
      put("ゔぉ", new SystemPrompt("gen\\char\\ks_bo", "combined hiragana bo"));
      put("きゃ", new SystemPrompt("gen\\char\\ks_kya", "combined hiragana kya"));
      put("きゅ", new SystemPrompt("gen\\char\\ks_kyu", "combined hiragana kyu"));
      put("きぇ", new SystemPrompt("gen\\char\\ks_kye", "combined hiragana kye"));
      put("きょ", new SystemPrompt("gen\\char\\ks_kyo", "combined hiragana kyo"));
      put("ぎゃ", new SystemPrompt("gen\\char\\ks_gya", "combined hiragana gya"));
      put("ぎゅ", new SystemPrompt("gen\\char\\ks_gyu", "combined hiragana gyu"));
      put("ぎぇ", new SystemPrompt("gen\\char\\ks_gye", "combined hiragana gye"));
      put("ぎょ", new SystemPrompt("gen\\char\\ks_gyo", "combined hiragana gyo"));
      put("くぁ", new SystemPrompt("gen\\char\\ks_kua", "combined hiragana kua"));
      put("くぃ", new SystemPrompt("gen\\char\\ks_kui", "combined hiragana kui"));
      put("くぇ", new SystemPrompt("gen\\char\\ks_kue", "combined hiragana kue"));
      put("くぉ", new SystemPrompt("gen\\char\\ks_kuo", "combined hiragana kuo"));
      put("みゃ", new SystemPrompt("gen\\char\\ks_mya", "combined hiragana mya"));
      put("みゅ", new SystemPrompt("gen\\char\\ks_myu", "combined hiragana myu"));
      put("みぇ", new SystemPrompt("gen\\char\\ks_mye", "combined hiragana mye"));
      put("みょ", new SystemPrompt("gen\\char\\ks_myo", "combined hiragana myo"));
      put("びゃ", new SystemPrompt("gen\\char\\ks_bya", "combined hiragana bya"));
      put("びゅ", new SystemPrompt("gen\\char\\ks_byu", "combined hiragana byu"));
      put("びぇ", new SystemPrompt("gen\\char\\ks_bye", "combined hiragana bye"));
      put("びょ", new SystemPrompt("gen\\char\\ks_byo", "combined hiragana byo"));
      put("にゃ", new SystemPrompt("gen\\char\\ks_nya", "combined hiragana nya"));
      put("にゅ", new SystemPrompt("gen\\char\\ks_nyu", "combined hiragana nyu"));
      put("にぇ", new SystemPrompt("gen\\char\\ks_nye", "combined hiragana nye"));
      put("にょ", new SystemPrompt("gen\\char\\ks_nyo", "combined hiragana nyo"));
      put("ひゃ", new SystemPrompt("gen\\char\\ks_hya", "combined hiragana hya"));
      put("ひゅ", new SystemPrompt("gen\\char\\ks_hyu", "combined hiragana hyu"));
      put("ひぇ", new SystemPrompt("gen\\char\\ks_hye", "combined hiragana hye"));
      put("ひょ", new SystemPrompt("gen\\char\\ks_hyo", "combined hiragana hyo"));
      put("りゃ", new SystemPrompt("gen\\char\\ks_rya", "combined hiragana rya"));
      put("りゅ", new SystemPrompt("gen\\char\\ks_ryu", "combined hiragana ryu"));
      put("りぇ", new SystemPrompt("gen\\char\\ks_rye", "combined hiragana rye"));
      put("りょ", new SystemPrompt("gen\\char\\ks_ryo", "combined hiragana ryo"));
      put("ぴゃ", new SystemPrompt("gen\\char\\ks_pya", "combined hiragana pya"));
      put("ぴゅ", new SystemPrompt("gen\\char\\ks_pyu", "combined hiragana pyu"));
      put("ぴぇ", new SystemPrompt("gen\\char\\ks_pye", "combined hiragana pye"));
      put("ぴょ", new SystemPrompt("gen\\char\\ks_pyo", "combined hiragana pyo"));
      put("ふぁ", new SystemPrompt("gen\\char\\ks_fa", "combined hiragana fa"));
      put("ふぃ", new SystemPrompt("gen\\char\\ks_fi", "combined hiragana fi"));
      put("ふぇ", new SystemPrompt("gen\\char\\ks_fe", "combined hiragana fe"));
      put("ふぉ", new SystemPrompt("gen\\char\\ks_fo", "combined hiragana fo"));
      put("つぁ", new SystemPrompt("gen\\char\\ks_tsa", "combined hiragana tsa"));
      put("つぃ", new SystemPrompt("gen\\char\\ks_tsi", "combined hiragana tsi"));
      put("つぇ", new SystemPrompt("gen\\char\\ks_tse", "combined hiragana tse"));
      put("つぉ", new SystemPrompt("gen\\char\\ks_tso", "combined hiragana tso"));
      put("しゃ", new SystemPrompt("gen\\char\\ks_sha", "combined hiragana sha"));
      put("しゅ", new SystemPrompt("gen\\char\\ks_shu", "combined hiragana shu"));
      put("しぇ", new SystemPrompt("gen\\char\\ks_she", "combined hiragana she"));
      put("しょ", new SystemPrompt("gen\\char\\ks_sho", "combined hiragana sho"));
      put("ちゃ", new SystemPrompt("gen\\char\\ks_cha", "combined hiragana cha"));
      put("ちゅ", new SystemPrompt("gen\\char\\ks_chu", "combined hiragana chu"));
      put("ちぇ", new SystemPrompt("gen\\char\\ks_che", "combined hiragana che"));
      put("ちょ", new SystemPrompt("gen\\char\\ks_cho", "combined hiragana cho"));
      put("ぢゃ", new SystemPrompt("gen\\char\\ks_ja", "combined hiragana ja"));
      put("ぢゅ", new SystemPrompt("gen\\char\\ks_ju", "combined hiragana ju"));
      put("ぢぇ", new SystemPrompt("gen\\char\\ks_je", "combined hiragana je"));
      put("ぢょ", new SystemPrompt("gen\\char\\ks_jo", "combined hiragana jo"));
      put("でゃ", new SystemPrompt("gen\\char\\ks_dya", "combined hiragana dya"));
      put("でゅ", new SystemPrompt("gen\\char\\ks_dyu", "combined hiragana dyu"));
      put("でぇ", new SystemPrompt("gen\\char\\ks_dye", "combined hiragana dye"));
      put("でょ", new SystemPrompt("gen\\char\\ks_dyo", "combined hiragana dyo"));
      put("でぃ", new SystemPrompt("gen\\char\\ks_di", "combined hiragana di"));
      put("どぅ", new SystemPrompt("gen\\char\\ks_du", "combined hiragana du"));
      put("ずぃ", new SystemPrompt("gen\\char\\ks_zi", "combined hiragana zi"));
      put("てぃ", new SystemPrompt("gen\\char\\ks_ti", "combined hiragana ti"));
      put("とぅ", new SystemPrompt("gen\\char\\ks_tu", "combined hiragana tu"));
      put("うぁ", new SystemPrompt("gen\\char\\ks_wa", "combined hiragana wa"));
      put("うぃ", new SystemPrompt("gen\\char\\ks_wi", "combined hiragana wi"));
      put("うぇ", new SystemPrompt("gen\\char\\ks_we", "combined hiragana we"));
      put("うぉ", new SystemPrompt("gen\\char\\ks_wo", "combined hiragana wo"));
      put("じゃ", new SystemPrompt("gen\\char\\ks_ja", "combined hiragana ja"));
      put("じゅ", new SystemPrompt("gen\\char\\ks_ju", "combined hiragana ju"));
      put("じぇ", new SystemPrompt("gen\\char\\ks_je", "combined hiragana je"));
      put("じょ", new SystemPrompt("gen\\char\\ks_jo", "combined hiragana jo"));
      // Half-width katakana have no precomposed voiced forms, so voiced pairs carry the separate
      // half-width voiced mark ﾞ between the base and the small kana, making those keys three
      // characters long. For example "ｷﾞｬ" (ｷ, ﾞ, ｬ) returns ks_gya, while the two-character "ｷｬ"
      // returns ks_kya. A caller passing only "ｷﾞ" gets the k_gi entry further down instead.
      put("ｳﾞｧ", new SystemPrompt("gen\\char\\ks_ba", "combined half katakana ba"));
      put("ｳﾞｨ", new SystemPrompt("gen\\char\\ks_bi", "combined half katakana bi"));
      put("ｳﾞｪ", new SystemPrompt("gen\\char\\ks_be", "combined half katakana be"));
      put("ｳﾞｫ", new SystemPrompt("gen\\char\\ks_bo", "combined half katakana bo"));
      put("ｷｬ", new SystemPrompt("gen\\char\\ks_kya", "combined half katakana kya"));
      put("ｷｭ", new SystemPrompt("gen\\char\\ks_kyu", "combined half katakana kyu"));
      put("ｷｪ", new SystemPrompt("gen\\char\\ks_kye", "combined half katakana kye"));
      put("ｷｮ", new SystemPrompt("gen\\char\\ks_kyo", "combined half katakana kyo"));
      put("ｷﾞｬ", new SystemPrompt("gen\\char\\ks_gya", "combined half katakana gya"));
      put("ｷﾞｭ", new SystemPrompt("gen\\char\\ks_gyu", "combined half katakana gyu"));
      put("ｷﾞｪ", new SystemPrompt("gen\\char\\ks_gye", "combined half katakana gye"));
      put("ｷﾞｮ", new SystemPrompt("gen\\char\\ks_gyo", "combined half katakana gyo"));
      put("ｸｧ", new SystemPrompt("gen\\char\\ks_kua", "combined half katakana kua"));
      put("ｸｨ", new SystemPrompt("gen\\char\\ks_kui", "combined half katakana kui"));
      put("ｸｪ", new SystemPrompt("gen\\char\\ks_kue", "combined half katakana kue"));
      put("ｸｫ", new SystemPrompt("gen\\char\\ks_kuo", "combined half katakana kuo"));
      put("ﾐｬ", new SystemPrompt("gen\\char\\ks_mya", "combined half katakana mya"));
      put("ﾐｭ", new SystemPrompt("gen\\char\\ks_myu", "combined half katakana myu"));
      put("ﾐｪ", new SystemPrompt("gen\\char\\ks_mye", "combined half katakana mye"));
      put("ﾐｮ", new SystemPrompt("gen\\char\\ks_myo", "combined half katakana myo"));
      // ﾋ with the voiced mark ﾞ gives the b row, and ﾋ with the semi-voiced mark ﾟ gives the p
      // row further on. The mark between the two kana is the only thing separating ks_bya from
      // ks_pya.
      put("ﾋﾞｬ", new SystemPrompt("gen\\char\\ks_bya", "combined half katakana bya"));
      put("ﾋﾞｭ", new SystemPrompt("gen\\char\\ks_byu", "combined half katakana byu"));
      put("ﾋﾞｪ", new SystemPrompt("gen\\char\\ks_bye", "combined half katakana bye"));
      put("ﾋﾞｮ", new SystemPrompt("gen\\char\\ks_byo", "combined half katakana byo"));
      put("ﾆｬ", new SystemPrompt("gen\\char\\ks_nya", "combined half katakana nya"));
      put("ﾆｭ", new SystemPrompt("gen\\char\\ks_nyu", "combined half katakana nyu"));
      put("ﾆｪ", new SystemPrompt("gen\\char\\ks_nye", "combined half katakana nye"));
      put("ﾆｮ", new SystemPrompt("gen\\char\\ks_nyo", "combined half katakana nyo"));
      put("ﾋｬ", new SystemPrompt("gen\\char\\ks_hya", "combined half katakana hya"));
      put("ﾋｭ", new SystemPrompt("gen\\char\\ks_hyu", "combined half katakana hyu"));
      put("ﾋｪ", new SystemPrompt("gen\\char\\ks_hye", "combined half katakana hye"));
      put("ﾋｮ", new SystemPrompt("gen\\char\\ks_hyo", "combined half katakana hyo"));
      put("ﾘｬ", new SystemPrompt("gen\\char\\ks_rya", "combined half katakana rya"));
      put("ﾘｭ", new SystemPrompt("gen\\char\\ks_ryu", "combined half katakana ryu"));
      put("ﾘｪ", new SystemPrompt("gen\\char\\ks_rye", "combined half katakana rye"));
      put("ﾘｮ", new SystemPrompt("gen\\char\\ks_ryo", "combined half katakana ryo"));
      put("ﾋﾟｬ", new SystemPrompt("gen\\char\\ks_pya", "combined half katakana pya"));
      put("ﾋﾟｭ", new SystemPrompt("gen\\char\\ks_pyu", "combined half katakana pyu"));
      put("ﾋﾟｪ", new SystemPrompt("gen\\char\\ks_pye", "combined half katakana pye"));
      put("ﾋﾟｮ", new SystemPrompt("gen\\char\\ks_pyo", "combined half katakana pyo"));
      put("ﾌｧ", new SystemPrompt("gen\\char\\ks_fa", "combined half katakana fa"));
      put("ﾌｨ", new SystemPrompt("gen\\char\\ks_fi", "combined half katakana fi"));
      put("ﾌｪ", new SystemPrompt("gen\\char\\ks_fe", "combined half katakana fe"));
      put("ﾌｫ", new SystemPrompt("gen\\char\\ks_fo", "combined half katakana fo"));
      put("ﾂｧ", new SystemPrompt("gen\\char\\ks_tsa", "combined half katakana tsa"));
      put("ﾂｨ", new SystemPrompt("gen\\char\\ks_tsi", "combined half katakana tsi"));
      put("ﾂｪ", new SystemPrompt("gen\\char\\ks_tse", "combined half katakana tse"));
      put("ﾂｫ", new SystemPrompt("gen\\char\\ks_tso", "combined half katakana tso"));
      put("ｼｬ", new SystemPrompt("gen\\char\\ks_sha", "combined half katakana sha"));
      put("ｼｭ", new SystemPrompt("gen\\char\\ks_shu", "combined half katakana shu"));
      put("ｼｪ", new SystemPrompt("gen\\char\\ks_she", "combined half katakana she"));
      put("ｼｮ", new SystemPrompt("gen\\char\\ks_sho", "combined half katakana sho"));
      put("ﾁｬ", new SystemPrompt("gen\\char\\ks_cha", "combined half katakana cha"));
      put("ﾁｭ", new SystemPrompt("gen\\char\\ks_chu", "combined half katakana chu"));
      put("ﾁｪ", new SystemPrompt("gen\\char\\ks_che", "combined half katakana che"));
      put("ﾁｮ", new SystemPrompt("gen\\char\\ks_cho", "combined half katakana cho"));
      // As in the full-width rows, the ﾁﾞ pairs and the ｼﾞ pairs later in this group both map to
      // the ks_ja family, so different keys share one resource path.
      put("ﾁﾞｬ", new SystemPrompt("gen\\char\\ks_ja", "combined half katakana ja"));
      put("ﾁﾞｭ", new SystemPrompt("gen\\char\\ks_ju", "combined half katakana ju"));
      put("ﾁﾞｪ", new SystemPrompt("gen\\char\\ks_je", "combined half katakana je"));
      put("ﾁﾞｮ", new SystemPrompt("gen\\char\\ks_jo", "combined half katakana jo"));
      put("ﾃﾞｬ", new SystemPrompt("gen\\char\\ks_dya", "combined half katakana dya"));
      put("ﾃﾞｭ", new SystemPrompt("gen\\char\\ks_dyu", "combined half katakana dyu"));
      put("ﾃﾞｪ", new SystemPrompt("gen\\char\\ks_dye", "combined half katakana dye"));
      put("ﾃﾞｮ", new SystemPrompt("gen\\char\\ks_dyo", "combined half katakana dyo"));
      put("ﾃﾞｨ", new SystemPrompt("gen\\char\\ks_di", "combined half katakana di"));
      put("ﾄﾞｩ", new SystemPrompt("gen\\char\\ks_du", "combined half katakana du"));
      put("ｽﾞｨ", new SystemPrompt("gen\\char\\ks_zi", "combined half katakana zi"));
      put("ﾃｨ", new SystemPrompt("gen\\char\\ks_ti", "combined half katakana ti"));
      put("ﾄｩ", new SystemPrompt("gen\\char\\ks_tu", "combined half katakana tu"));
      put("ｳｧ", new SystemPrompt("gen\\char\\ks_wa", "combined half katakana wa"));
      put("ｳｨ", new SystemPrompt("gen\\char\\ks_wi", "combined half katakana wi"));
      put("ｳｪ", new SystemPrompt("gen\\char\\ks_we", "combined half katakana we"));
      put("ｳｫ", new SystemPrompt("gen\\char\\ks_wo", "combined half katakana wo"));
      put("ｼﾞｬ", new SystemPrompt("gen\\char\\ks_ja", "combined half katakana ja"));
      put("ｼﾞｭ", new SystemPrompt("gen\\char\\ks_ju", "combined half katakana ju"));
      put("ｼﾞｪ", new SystemPrompt("gen\\char\\ks_je", "combined half katakana je"));
      put("ｼﾞｮ", new SystemPrompt("gen\\char\\ks_jo", "combined half katakana jo"));
      // Two-character half-width voiced and semi-voiced syllables: a base kana followed by ﾞ or ﾟ.
      // They use the same k_ resource names that CharacterMap gives the precomposed full-width
      // characters, so "ﾊﾟ" here and 'パ' (U+30D1) in CharacterMap both lead to k_pa. Spelled one
      // character at a time instead, "ﾊﾟ" would give k_ha followed by the maru prompt.
      put("ｶﾞ", new SystemPrompt("gen\\char\\k_ga", "half-width katakana ga"));
      put("ｷﾞ", new SystemPrompt("gen\\char\\k_gi", "half-width katakana gi"));
      put("ｸﾞ", new SystemPrompt("gen\\char\\k_gu", "half-width katakana gu"));
      put("ｹﾞ", new SystemPrompt("gen\\char\\k_ge", "half-width katakana ge"));
      put("ｺﾞ", new SystemPrompt("gen\\char\\k_go", "half-width katakana go"));
      put("ｻﾞ", new SystemPrompt("gen\\char\\k_za", "half-width katakana za"));
      put("ｼﾞ", new SystemPrompt("gen\\char\\k_ji", "half-width katakana ji"));
      put("ｽﾞ", new SystemPrompt("gen\\char\\k_zu", "half-width katakana zu"));
      put("ｾﾞ", new SystemPrompt("gen\\char\\k_ze", "half-width katakana ze"));
      put("ｿﾞ", new SystemPrompt("gen\\char\\k_zo", "half-width katakana zo"));
      put("ﾀﾞ", new SystemPrompt("gen\\char\\k_da", "half-width katakana da"));
      put("ﾁﾞ", new SystemPrompt("gen\\char\\k_ji", "half-width katakana ji"));
      // ﾂﾞ maps to k_tzu, the same resource name CharacterMap uses for the full-width 'ヅ'
      // (U+30C5).
      put("ﾂﾞ", new SystemPrompt("gen\\char\\k_tzu", "half-width katakana tzu"));
      put("ﾃﾞ", new SystemPrompt("gen\\char\\k_de", "half-width katakana de"));
      put("ﾄﾞ", new SystemPrompt("gen\\char\\k_do", "half-width katakana do"));
      put("ﾊﾞ", new SystemPrompt("gen\\char\\k_ba", "half-width katakana ba"));
      put("ﾊﾟ", new SystemPrompt("gen\\char\\k_pa", "half-width katakana pa"));
      put("ﾋﾞ", new SystemPrompt("gen\\char\\k_bi", "half-width katakana bi"));
      put("ﾋﾟ", new SystemPrompt("gen\\char\\k_pi", "half-width katakana pi"));
      put("ﾌﾞ", new SystemPrompt("gen\\char\\k_bu", "half-width katakana bu"));
      put("ﾌﾟ", new SystemPrompt("gen\\char\\k_pu", "half-width katakana pu"));
      put("ﾍﾞ", new SystemPrompt("gen\\char\\k_be", "half-width katakana be"));
      put("ﾍﾟ", new SystemPrompt("gen\\char\\k_pe", "half-width katakana pe"));
      put("ﾎﾞ", new SystemPrompt("gen\\char\\k_bo", "half-width katakana bo"));
      put("ﾎﾟ", new SystemPrompt("gen\\char\\k_po", "half-width katakana po"));

    }

    /**
     * Only the static block calls this. HashMap.put replaces any earlier value for an equal key,
     * so if a key were listed twice the later row would win without any error. A null key or null
     * prompt would also be stored without complaint.
     */
    private static void put(String p, Playable sound) {
      map.put(p, sound);
    }

    /**
     * Looks up the whole string as one key, with no trimming, case folding or partial matching:
     * "キャ" matches, but "キャー" and "キ" alone do not. A null argument is an ordinary miss, because
     * HashMap.get accepts null and no null key is stored.
     */
    public static Playable get(String s) {
      Playable p = map.get(s);

      // A miss returns EmptyPrompt.prompt instead of null, so callers can play the result directly
      // without a null check. Unlike CharacterMap.get, this method therefore cannot tell a caller
      // whether an entry existed.
      return p == null ? EmptyPrompt.prompt : p;
    }
  }

  /**
   * Per-character table whose values are two-slot arrays: get returns slot 0 when its flag is
   * false and slot 1 when it is true. Letters, symbols and kana hold the same prompt in both
   * slots. Characters added with the three-argument put hold a SILENCE constant or
   * EmptyPrompt.prompt in slot 0 and their spoken name in slot 1, so one lookup serves both
   * reading modes.
   */
  static class CharacterMap {

    /**
     * Keyed by boxed Character. Because get lowercases before looking up, every cased letter must
     * be stored under its lowercase form or it can never be found. The map starts at capacity 140
     * and grows as the static block adds its 361 entries.
     */
    private static final Map<Character, Playable[]> map =
    new HashMap<Character, Playable[]>(140);

    static {
      // The two-argument put stores this prompt in both slots, so get('a', true) and get('a',
      // false) return the same object. An uppercase 'A' reaches this entry through the lowercasing
      // in get.
      put('a', new SystemPrompt("gen\\char\\a", "a"));
  // Accented letters are keyed by their precomposed lowercase code points, so 'é' (U+00E9) matches
  // directly and 'É' (U+00C9) reaches it after Character.toLowerCase. An 'e' followed by a
  // separate combining accent is two characters: it yields the e prompt and then null, because
  // combining accents have no entry.
  put('\u00E6', new SystemPrompt("gen\\char\\ae_ligature", "ae ligature"));
  put('\u00E1', new SystemPrompt("gen\\char\\a_acute", "a acute"));
  put('\u00E2', new SystemPrompt("gen\\char\\a_circumflex", "a circumflex"));
  put('\u00E0', new SystemPrompt("gen\\char\\a_grave", "a grave"));
  put('\u00E4', new SystemPrompt("gen\\char\\a_umlaut", "a umlaut"));
  put('\u00E5', new SystemPrompt("gen\\char\\a_ring_above", "a with ring above"));
  put('b', new SystemPrompt("gen\\char\\b", "b"));
  put('c', new SystemPrompt("gen\\char\\c", "c"));
  put('\u00E7', new SystemPrompt("gen\\char\\c_cedilla", "c cedilla"));
  put('d', new SystemPrompt("gen\\char\\d", "d"));
  put('e', new SystemPrompt("gen\\char\\e", "e"));
  put('\u00E9', new SystemPrompt("gen\\char\\e_acute", "e acute"));
  put('\u00EA', new SystemPrompt("gen\\char\\e_circumflex", "e circumflex"));
  put('\u00EB', new SystemPrompt("gen\\char\\e_dieresis", "e dieresis"));
  put('\u00E8', new SystemPrompt("gen\\char\\e_grave", "e grave"));
  put('f', new SystemPrompt("gen\\char\\f", "f"));
  put('g', new SystemPrompt("gen\\char\\g", "g"));
  put('h', new SystemPrompt("gen\\char\\h", "h"));
  put('i', new SystemPrompt("gen\\char\\i", "i"));
  put('\u00ED', new SystemPrompt("gen\\char\\i_acute", "i acute"));
  put('\u00EE', new SystemPrompt("gen\\char\\i_circumflex", "i circumflex"));
  put('\u00EF', new SystemPrompt("gen\\char\\i_dieresis", "i dieresis"));
  put('j', new SystemPrompt("gen\\char\\j", "j"));
  put('k', new SystemPrompt("gen\\char\\k", "k"));
  put('l', new SystemPrompt("gen\\char\\l", "l"));
  put('m', new SystemPrompt("gen\\char\\m", "m"));
  put('n', new SystemPrompt("gen\\char\\n", "n"));
  put('\u00F1', new SystemPrompt("gen\\char\\n_tilde", "n tilde"));
  put('o', new SystemPrompt("gen\\char\\o", "o"));
  put('\u0153', new SystemPrompt("gen\\char\\oe_ligature", "oe ligature"));
  put('\u00F3', new SystemPrompt("gen\\char\\o_acute", "o acute"));
  put('\u00F4', new SystemPrompt("gen\\char\\o_circumflex", "o circumflex"));
  put('\u00F8', new SystemPrompt("gen\\char\\o_stroke", "o with stroke"));
  put('\u00F6', new SystemPrompt("gen\\char\\o_umlaut", "o umlaut"));
  put('p', new SystemPrompt("gen\\char\\p", "p"));
  put('q', new SystemPrompt("gen\\char\\q", "q"));
  put('r', new SystemPrompt("gen\\char\\r", "r"));
  put('s', new SystemPrompt("gen\\char\\s", "s"));
  put('\u00DF', new SystemPrompt("gen\\char\\s_beta", "s_s"));
  put('t', new SystemPrompt("gen\\char\\t", "t"));
  put('u', new SystemPrompt("gen\\char\\u", "u"));
  put('\u00FA', new SystemPrompt("gen\\char\\u_acute", "u acute"));
  put('\u00FB', new SystemPrompt("gen\\char\\u_circumflex", "u circumflex"));
  put('\u00FC', new SystemPrompt("gen\\char\\u_dieresis", "u dieresis"));
  put('\u00F9', new SystemPrompt("gen\\char\\u_grave", "u grave"));
  put('v', new SystemPrompt("gen\\char\\v", "v"));
  put('w', new SystemPrompt("gen\\char\\w", "w"));
  put('x', new SystemPrompt("gen\\char\\x", "x"));
  put('y', new SystemPrompt("gen\\char\\y", "y"));
  put('z', new SystemPrompt("gen\\char\\z", "z"));
  // Symbols use the two-argument put, so unlike the space and punctuation rows further down they
  // return their spoken name whatever the flag says; get('@', false) still returns the at prompt.
  // '#' uses the pound resource, while '£' later uses pound_sign, so the two names are not
  // interchangeable.
  put('*', new SystemPrompt("gen\\char\\asterix", "asterix"));
  put('#', new SystemPrompt("gen\\char\\pound", "pound"));
  put('@', new SystemPrompt("gen\\char\\at", "at"));
  put('_', new SystemPrompt("gen\\char\\underscore", "underscore"));
  put('/', new SystemPrompt("gen\\char\\slash", "slash"));
  put('&', new SystemPrompt("gen\\char\\ampersand", "ampersand"));
  put('=', new SystemPrompt("gen\\char\\equal", "equal"));
  put('+', new SystemPrompt("gen\\char\\plus", "plus"));
  put('^', new SystemPrompt("gen\\char\\caret", "caret"));
  put('%', new SystemPrompt("gen\\char\\percent", "percent"));
  put('\u2030', new SystemPrompt("gen\\char\\per_mille", "per mille"));
  put('~', new SystemPrompt("gen\\char\\tilde", "tilde"));
  // These are the standalone spacing accent characters, distinct from the accented letters
  // earlier. Each is spelled by name with the same prompt in both slots.
  put('\u00B4', new SystemPrompt("gen\\char\\acute", "acute"));
  put('\u00B8', new SystemPrompt("gen\\char\\cedilla", "cedilla"));
  put('\u00A8', new SystemPrompt("gen\\char\\dieresis", "dieresis"));
  put('|', new SystemPrompt("gen\\char\\pipe", "pipe"));
  put('$', new SystemPrompt("gen\\char\\dollar_sign", "dollar sign"));
  put('\u00A2', new SystemPrompt("gen\\char\\cent_sign", "cent sign"));
  put('\u00A3', new SystemPrompt("gen\\char\\pound_sign", "pound sign"));
  put('\u00A4', new SystemPrompt("gen\\char\\currency_sign", "currency sign"));
  put('\u20AC', new SystemPrompt("gen\\char\\euro_sign", "euro sign"));
  // Each fraction here is a single precomposed character. Text typed as "1/2" is three characters
  // and does not reach this entry: '1' and '2' have no entry, so get returns null for them, and
  // '/' gives the slash prompt.
  put('\u00BD', new SystemPrompt("gen\\char\\one_half", "1/2"));
  put('\u2153', new SystemPrompt("gen\\char\\one_third", "1/3"));
  put('\u2154', new SystemPrompt("gen\\char\\two_thirds", "2/3"));
  put('\u00BC', new SystemPrompt("gen\\char\\one_quarter", "1/4"));
  put('\u00BE', new SystemPrompt("gen\\char\\three_quarters", "3/4"));
  put('\u215B', new SystemPrompt("gen\\char\\one_eighth", "1/8"));
  put('\u215C', new SystemPrompt("gen\\char\\three_eighths", "3/8"));
  put('\u215D', new SystemPrompt("gen\\char\\five_eighths", "5/8"));
  put('\u215E', new SystemPrompt("gen\\char\\seven_eighths", "7/8"));
  // In the three-argument put, the second argument lands in slot 1 (the spoken name) and the third
  // in slot 0 (the pause). So get(' ', true) returns the space prompt and get(' ', false) returns
  // SILENCE25. The no-break space on the next row maps the same way, each with its own
  // SystemPrompt object.
  put(' ', new SystemPrompt("gen\\char\\space", "space"), SILENCE25);
  put('\u00A0', new SystemPrompt("gen\\char\\space", "space"), SILENCE25);
  // Sentence punctuation ('.', ',', '…', ':', ';', '-', '!', '?', '¿') puts SILENCE50 in slot 0.
  // Spaces, parentheses, square brackets, angle brackets and curly braces use SILENCE25 instead.
  put('.', DOT, SILENCE50);
  put(',', new SystemPrompt("gen\\char\\comma", "comma"), SILENCE50);
  put('\u2026', new SystemPrompt("gen\\char\\ellipsis", "ellipsis"), SILENCE50);
  put(':', new SystemPrompt("gen\\char\\colon", "colon"), SILENCE50);
  put(';', new SystemPrompt("gen\\char\\semicolon", "semicolon"), SILENCE50);
  put('-', new SystemPrompt("gen\\char\\dash", "dash"), SILENCE50);
  put('(', new SystemPrompt("gen\\char\\open_parenthesis", "open parenthesis"), SILENCE25);
  put(')', new SystemPrompt("gen\\char\\close_parenthesis", "close parenthesis"), SILENCE25);
  put('[', new SystemPrompt("gen\\char\\left_square_bracket", "left square bracket"), SILENCE25);
  put(']', new SystemPrompt("gen\\char\\right_square_bracket", "right square bracket"), SILENCE25);
  put('>', new SystemPrompt("gen\\char\\greater_than", "greater than"), SILENCE25);
  put('<', new SystemPrompt("gen\\char\\less_than", "less than"), SILENCE25);
  put('!', new SystemPrompt("gen\\char\\exclamation_point", "exclamation point"), SILENCE50);
  // '¡', and the quote-like characters from the apostrophe through the backtick, put
  // EmptyPrompt.prompt in slot 0. With the flag false they return that non-null prompt rather than
  // a SILENCE constant.
  put('\u00A1', new SystemPrompt("gen\\char\\exclamation_point_invert", "inverted exclamation point"), EmptyPrompt.prompt);
  put('?', new SystemPrompt("gen\\char\\question_mark", "question mark"), SILENCE50);
  put('\u00BF', new SystemPrompt("gen\\char\\question_mark_invert", "inverted question mark"), SILENCE50);
  put('{', new SystemPrompt("gen\\char\\left_curly_brace", "left curly brace"), SILENCE25);
  put('}', new SystemPrompt("gen\\char\\right_curly_brace", "right curly brace"), SILENCE25);
   // "'".charAt(0) yields the apostrophe character, the same char value as the literal '\''.
   put("'".charAt(0),new SystemPrompt("gen\\char\\apostrophe", "apostrophe"), EmptyPrompt.prompt);
  put('"', new SystemPrompt("gen\\char\\double_quote", "double quote"), EmptyPrompt.prompt);
  put('\u00AB', new SystemPrompt("gen\\char\\left_double_quotation_mark", "left double quotation mark"), EmptyPrompt.prompt);
  put('\u00BB', new SystemPrompt("gen\\char\\right_double_quotation_mark", "right double quotation mark"), EmptyPrompt.prompt);
  put('\u2039', new SystemPrompt("gen\\char\\left_single_quotation_mark", "left single quotation mark"), EmptyPrompt.prompt);
  put('\u203A', new SystemPrompt("gen\\char\\right_single_quotation_mark", "right single quotation mark"), EmptyPrompt.prompt);
  put('`', new SystemPrompt("gen\\char\\backtick", "backtick"), EmptyPrompt.prompt);
  // Each full-width voiced or semi-voiced katakana is its own precomposed character here, so 'ガ'
  // (U+30AC) maps straight to k_ga. Each base kana's k_ resource is shared with the matching
  // hiragana and half-width entries later on. The long vowel mark 'ー' (U+30FC) has no entry, so
  // get returns null for it.
  put('\u30A2', new SystemPrompt("gen\\char\\k_a", "katakana a"));
  put('\u30A4', new SystemPrompt("gen\\char\\k_i", "katakana i"));
  put('\u30A6', new SystemPrompt("gen\\char\\k_u", "katakana u"));
  put('\u30A8', new SystemPrompt("gen\\char\\k_e", "katakana e"));
  put('\u30AA', new SystemPrompt("gen\\char\\k_o", "katakana o"));
  put('\u30AB', new SystemPrompt("gen\\char\\k_ka", "katakana ka"));
  put('\u30AC', new SystemPrompt("gen\\char\\k_ga", "katakana ga"));
  put('\u30AD', new SystemPrompt("gen\\char\\k_ki", "katakana ki"));
  put('\u30AE', new SystemPrompt("gen\\char\\k_gi", "katakana gi"));
  put('\u30AF', new SystemPrompt("gen\\char\\k_ku", "katakana ku"));
  put('\u30B0', new SystemPrompt("gen\\char\\k_gu", "katakana gu"));
  put('\u30B1', new SystemPrompt("gen\\char\\k_ke", "katakana ke"));
  put('\u30B2', new SystemPrompt("gen\\char\\k_ge", "katakana ge"));
  put('\u30B3', new SystemPrompt("gen\\char\\k_ko", "katakana ko"));
  put('\u30B4', new SystemPrompt("gen\\char\\k_go", "katakana go"));
  put('\u30B5', new SystemPrompt("gen\\char\\k_sa", "katakana sa"));
  put('\u30B6', new SystemPrompt("gen\\char\\k_za", "katakana za"));
  put('\u30B7', new SystemPrompt("gen\\char\\k_shi", "katakana shi"));
  put('\u30B8', new SystemPrompt("gen\\char\\k_ji", "katakana ji"));
  put('\u30B9', new SystemPrompt("gen\\char\\k_su", "katakana su"));
  put('\u30BA', new SystemPrompt("gen\\char\\k_zu", "katakana zu"));
  put('\u30BB', new SystemPrompt("gen\\char\\k_se", "katakana se"));
  put('\u30BC', new SystemPrompt("gen\\char\\k_ze", "katakana ze"));
  put('\u30BD', new SystemPrompt("gen\\char\\k_so", "katakana so"));
  put('\u30BE', new SystemPrompt("gen\\char\\k_zo", "katakana zo"));
  put('\u30BF', new SystemPrompt("gen\\char\\k_ta", "katakana ta"));
  put('\u30C0', new SystemPrompt("gen\\char\\k_da", "katakana da"));
  put('\u30C1', new SystemPrompt("gen\\char\\k_chi", "katakana chi"));
  put('\u30C2', new SystemPrompt("gen\\char\\k_cji", "katakana cji"));
  put('\u30C4', new SystemPrompt("gen\\char\\k_tsu", "katakana tsu"));
  put('\u30C5', new SystemPrompt("gen\\char\\k_tzu", "katakana tzu"));
  put('\u30C6', new SystemPrompt("gen\\char\\k_te", "katakana te"));
  put('\u30C7', new SystemPrompt("gen\\char\\k_de", "katakana de"));
  put('\u30C8', new SystemPrompt("gen\\char\\k_to", "katakana to"));
  put('\u30C9', new SystemPrompt("gen\\char\\k_do", "katakana do"));
  put('\u30CA', new SystemPrompt("gen\\char\\k_na", "katakana na"));
  put('\u30CB', new SystemPrompt("gen\\char\\k_ni", "katakana ni"));
  put('\u30CC', new SystemPrompt("gen\\char\\k_nu", "katakana nu"));
  put('\u30CD', new SystemPrompt("gen\\char\\k_ne", "katakana ne"));
  put('\u30CE', new SystemPrompt("gen\\char\\k_no", "katakana no"));
  put('\u30CF', new SystemPrompt("gen\\char\\k_ha", "katakana ha"));
  put('\u30D0', new SystemPrompt("gen\\char\\k_ba", "katakana ba"));
  put('\u30D1', new SystemPrompt("gen\\char\\k_pa", "katakana pa"));
  put('\u30D2', new SystemPrompt("gen\\char\\k_hi", "katakana hi"));
  put('\u30D3', new SystemPrompt("gen\\char\\k_bi", "katakana bi"));
  put('\u30D4', new SystemPrompt("gen\\char\\k_pi", "katakana pi"));
  put('\u30D5', new SystemPrompt("gen\\char\\k_fu", "katakana fu"));
  put('\u30D6', new SystemPrompt("gen\\char\\k_bu", "katakana bu"));
  put('\u30D7', new SystemPrompt("gen\\char\\k_pu", "katakana pu"));
  put('\u30D8', new SystemPrompt("gen\\char\\k_he", "katakana he"));
  put('\u30D9', new SystemPrompt("gen\\char\\k_be", "katakana be"));
  put('\u30DA', new SystemPrompt("gen\\char\\k_pe", "katakana pe"));
  put('\u30DB', new SystemPrompt("gen\\char\\k_ho", "katakana ho"));
  put('\u30DC', new SystemPrompt("gen\\char\\k_bo", "katakana bo"));
  put('\u30DD', new SystemPrompt("gen\\char\\k_po", "katakana po"));
  put('\u30DE', new SystemPrompt("gen\\char\\k_ma", "katakana ma"));
  put('\u30DF', new SystemPrompt("gen\\char\\k_mi", "katakana mi"));
  put('\u30E0', new SystemPrompt("gen\\char\\k_mu", "katakana mu"));
  put('\u30E1', new SystemPrompt("gen\\char\\k_me", "katakana me"));
  put('\u30E2', new SystemPrompt("gen\\char\\k_mo", "katakana mo"));
  put('\u30E4', new SystemPrompt("gen\\char\\k_ya", "katakana ya"));
  put('\u30E6', new SystemPrompt("gen\\char\\k_yu", "katakana yu"));
  put('\u30E8', new SystemPrompt("gen\\char\\k_yo", "katakana yo"));
  put('\u30E9', new SystemPrompt("gen\\char\\k_ra", "katakana ra"));
  put('\u30EA', new SystemPrompt("gen\\char\\k_ri", "katakana ri"));
  put('\u30EB', new SystemPrompt("gen\\char\\k_ru", "katakana ru"));
  put('\u30EC', new SystemPrompt("gen\\char\\k_re", "katakana re"));
  put('\u30ED', new SystemPrompt("gen\\char\\k_ro", "katakana ro"));
  put('\u30EF', new SystemPrompt("gen\\char\\k_wa", "katakana wa"));
  put('\u30F2', new SystemPrompt("gen\\char\\k_wo", "katakana wo"));
  put('\u30F3', new SystemPrompt("gen\\char\\k_n", "katakana n"));
  // Small katakana reuse the resource of their full-size counterpart, so the small 'ャ' and 'ヤ'
  // both give k_ya; only the labels differ. These entries apply when a small kana is looked up
  // alone, whereas SoundMap has keys for it as part of a pair.
  put('\u30A1', new SystemPrompt("gen\\char\\k_a", "katakana small a"));
  put('\u30A3', new SystemPrompt("gen\\char\\k_i", "katakana small i"));
  put('\u30A5', new SystemPrompt("gen\\char\\k_u", "katakana small u"));
  put('\u30A7', new SystemPrompt("gen\\char\\k_e", "katakana small e"));
  put('\u30A9', new SystemPrompt("gen\\char\\k_o", "katakana small o"));
  put('\u30C3', new SystemPrompt("gen\\char\\k_tsu", "katakana small tsu"));
  put('\u30E3', new SystemPrompt("gen\\char\\k_ya", "katakana small ya"));
  put('\u30E5', new SystemPrompt("gen\\char\\k_yu", "katakana small yu"));
  put('\u30E7', new SystemPrompt("gen\\char\\k_yo", "katakana small yo"));
  put('\u30EE', new SystemPrompt("gen\\char\\k_wa", "katakana small wa"));
  // Hiragana reuse the katakana resource names, so 'あ' (U+3042) and 'ア' (U+30A2) both lead to k_a.
  // Hiragana have no case, so Character.toLowerCase in get leaves them unchanged.
  put('\u3042', new SystemPrompt("gen\\char\\k_a", "hiragana a"));
  put('\u3044', new SystemPrompt("gen\\char\\k_i", "hiragana i"));
  put('\u3046', new SystemPrompt("gen\\char\\k_u", "hiragana u"));
  put('\u3048', new SystemPrompt("gen\\char\\k_e", "hiragana e"));
  put('\u304A', new SystemPrompt("gen\\char\\k_o", "hiragana o"));
  put('\u304B', new SystemPrompt("gen\\char\\k_ka", "hiragana ka"));
  put('\u304C', new SystemPrompt("gen\\char\\k_ga", "hiragana ga"));
  put('\u304D', new SystemPrompt("gen\\char\\k_ki", "hiragana ki"));
  put('\u304E', new SystemPrompt("gen\\char\\k_gi", "hiragana gi"));
  put('\u304F', new SystemPrompt("gen\\char\\k_ku", "hiragana ku"));
  put('\u3050', new SystemPrompt("gen\\char\\k_gu", "hiragana gu"));
  put('\u3051', new SystemPrompt("gen\\char\\k_ke", "hiragana ke"));
  put('\u3052', new SystemPrompt("gen\\char\\k_ge", "hiragana ge"));
  put('\u3053', new SystemPrompt("gen\\char\\k_ko", "hiragana ko"));
  put('\u3054', new SystemPrompt("gen\\char\\k_go", "hiragana go"));
  put('\u3055', new SystemPrompt("gen\\char\\k_sa", "hiragana sa"));
  put('\u3056', new SystemPrompt("gen\\char\\k_za", "hiragana za"));
  put('\u3057', new SystemPrompt("gen\\char\\k_shi", "hiragana shi"));
  put('\u3058', new SystemPrompt("gen\\char\\k_ji", "hiragana ji"));
  put('\u3059', new SystemPrompt("gen\\char\\k_su", "hiragana su"));
  put('\u305A', new SystemPrompt("gen\\char\\k_zu", "hiragana zu"));
  put('\u305B', new SystemPrompt("gen\\char\\k_se", "hiragana se"));
  put('\u305C', new SystemPrompt("gen\\char\\k_ze", "hiragana ze"));
  put('\u305D', new SystemPrompt("gen\\char\\k_so", "hiragana so"));
  put('\u305E', new SystemPrompt("gen\\char\\k_zo", "hiragana zo"));
  put('\u305F', new SystemPrompt("gen\\char\\k_ta", "hiragana ta"));
  put('\u3060', new SystemPrompt("gen\\char\\k_da", "hiragana da"));
  put('\u3061', new SystemPrompt("gen\\char\\k_chi", "hiragana chi"));
  put('\u3062', new SystemPrompt("gen\\char\\k_cji", "hiragana cji"));
  put('\u3064', new SystemPrompt("gen\\char\\k_tsu", "hiragana tsu"));
  put('\u3065', new SystemPrompt("gen\\char\\k_tzu", "hiragana tzu"));
  put('\u3066', new SystemPrompt("gen\\char\\k_te", "hiragana te"));
  put('\u3067', new SystemPrompt("gen\\char\\k_de", "hiragana de"));
  put('\u3068', new SystemPrompt("gen\\char\\k_to", "hiragana to"));
  put('\u3069', new SystemPrompt("gen\\char\\k_do", "hiragana do"));
  put('\u306A', new SystemPrompt("gen\\char\\k_na", "hiragana na"));
  put('\u306B', new SystemPrompt("gen\\char\\k_ni", "hiragana ni"));
  put('\u306C', new SystemPrompt("gen\\char\\k_nu", "hiragana nu"));
  put('\u306D', new SystemPrompt("gen\\char\\k_ne", "hiragana ne"));
  put('\u306E', new SystemPrompt("gen\\char\\k_no", "hiragana no"));
  put('\u306F', new SystemPrompt("gen\\char\\k_ha", "hiragana ha"));
  put('\u3070', new SystemPrompt("gen\\char\\k_ba", "hiragana ba"));
  put('\u3071', new SystemPrompt("gen\\char\\k_pa", "hiragana pa"));
  put('\u3072', new SystemPrompt("gen\\char\\k_hi", "hiragana hi"));
  put('\u3073', new SystemPrompt("gen\\char\\k_bi", "hiragana bi"));
  put('\u3074', new SystemPrompt("gen\\char\\k_pi", "hiragana pi"));
  put('\u3075', new SystemPrompt("gen\\char\\k_fu", "hiragana fu"));
  put('\u3076', new SystemPrompt("gen\\char\\k_bu", "hiragana bu"));
  put('\u3077', new SystemPrompt("gen\\char\\k_pu", "hiragana pu"));
  put('\u3078', new SystemPrompt("gen\\char\\k_he", "hiragana he"));
  put('\u3079', new SystemPrompt("gen\\char\\k_be", "hiragana be"));
  put('\u307A', new SystemPrompt("gen\\char\\k_pe", "hiragana pe"));
  put('\u307B', new SystemPrompt("gen\\char\\k_ho", "hiragana ho"));
  put('\u307C', new SystemPrompt("gen\\char\\k_bo", "hiragana bo"));
  put('\u307D', new SystemPrompt("gen\\char\\k_po", "hiragana po"));
  put('\u307E', new SystemPrompt("gen\\char\\k_ma", "hiragana ma"));
  put('\u307F', new SystemPrompt("gen\\char\\k_mi", "hiragana mi"));
  put('\u3080', new SystemPrompt("gen\\char\\k_mu", "hiragana mu"));
  put('\u3081', new SystemPrompt("gen\\char\\k_me", "hiragana me"));
  put('\u3082', new SystemPrompt("gen\\char\\k_mo", "hiragana mo"));
  put('\u3084', new SystemPrompt("gen\\char\\k_ya", "hiragana ya"));
  put('\u3086', new SystemPrompt("gen\\char\\k_yu", "hiragana yu"));
  put('\u3088', new SystemPrompt("gen\\char\\k_yo", "hiragana yo"));
  put('\u3089', new SystemPrompt("gen\\char\\k_ra", "hiragana ra"));
  put('\u308A', new SystemPrompt("gen\\char\\k_ri", "hiragana ri"));
  put('\u308B', new SystemPrompt("gen\\char\\k_ru", "hiragana ru"));
  put('\u308C', new SystemPrompt("gen\\char\\k_re", "hiragana re"));
  put('\u308D', new SystemPrompt("gen\\char\\k_ro", "hiragana ro"));
  put('\u308F', new SystemPrompt("gen\\char\\k_wa", "hiragana wa"));
  put('\u3092', new SystemPrompt("gen\\char\\k_wo", "hiragana wo"));
  put('\u3093', new SystemPrompt("gen\\char\\k_n", "hiragana n"));
  // As with small katakana, the small hiragana point at the full-size resources; for example 'っ'
  // (U+3063) maps to k_tsu, the same as 'つ'.
  put('\u3041', new SystemPrompt("gen\\char\\k_a", "hiragana small a"));
  put('\u3043', new SystemPrompt("gen\\char\\k_i", "hiragana small i"));
  put('\u3045', new SystemPrompt("gen\\char\\k_u", "hiragana small u"));
  put('\u3047', new SystemPrompt("gen\\char\\k_e", "hiragana small e"));
  put('\u3049', new SystemPrompt("gen\\char\\k_o", "hiragana small o"));
  put('\u3063', new SystemPrompt("gen\\char\\k_tsu", "hiragana small tsu"));
  put('\u3083', new SystemPrompt("gen\\char\\k_ya", "hiragana small ya"));
  put('\u3085', new SystemPrompt("gen\\char\\k_yu", "hiragana small yu"));
  put('\u3087', new SystemPrompt("gen\\char\\k_yo", "hiragana small yo"));
  put('\u308E', new SystemPrompt("gen\\char\\k_wa", "hiragana small wa"));
  // Half-width katakana map to the same k_ resources as the full-width ones. Only unvoiced base
  // kana appear here, because a voiced half-width syllable needs a following mark and has a
  // two-character key in SoundMap.
  put('\uFF71', new SystemPrompt("gen\\char\\k_a", "half-width katakana a"));
  put('\uFF72', new SystemPrompt("gen\\char\\k_i", "half-width katakana i"));
  put('\uFF73', new SystemPrompt("gen\\char\\k_u", "half-width katakana u"));
  put('\uFF74', new SystemPrompt("gen\\char\\k_e", "half-width katakana e"));
  put('\uFF75', new SystemPrompt("gen\\char\\k_o", "half-width katakana o"));
  put('\uFF76', new SystemPrompt("gen\\char\\k_ka", "half-width katakana ka"));
  put('\uFF77', new SystemPrompt("gen\\char\\k_ki", "half-width katakana ki"));
  put('\uFF78', new SystemPrompt("gen\\char\\k_ku", "half-width katakana ku"));
  put('\uFF79', new SystemPrompt("gen\\char\\k_ke", "half-width katakana ke"));
  put('\uFF7A', new SystemPrompt("gen\\char\\k_ko", "half-width katakana ko"));
  put('\uFF7B', new SystemPrompt("gen\\char\\k_sa", "half-width katakana sa"));
  put('\uFF7C', new SystemPrompt("gen\\char\\k_shi", "half-width katakana shi"));
  put('\uFF7D', new SystemPrompt("gen\\char\\k_su", "half-width katakana su"));
  put('\uFF7E', new SystemPrompt("gen\\char\\k_se", "half-width katakana se"));
  put('\uFF7F', new SystemPrompt("gen\\char\\k_so", "half-width katakana so"));
  put('\uFF80', new SystemPrompt("gen\\char\\k_ta", "half-width katakana ta"));
  put('\uFF81', new SystemPrompt("gen\\char\\k_chi", "half-width katakana chi"));
  put('\uFF82', new SystemPrompt("gen\\char\\k_tsu", "half-width katakana tsu"));
  put('\uFF83', new SystemPrompt("gen\\char\\k_te", "half-width katakana te"));
  put('\uFF84', new SystemPrompt("gen\\char\\k_to", "half-width katakana to"));
  put('\uFF85', new SystemPrompt("gen\\char\\k_na", "half-width katakana na"));
  put('\uFF86', new SystemPrompt("gen\\char\\k_ni", "half-width katakana ni"));
  put('\uFF87', new SystemPrompt("gen\\char\\k_nu", "half-width katakana nu"));
  put('\uFF88', new SystemPrompt("gen\\char\\k_ne", "half-width katakana ne"));
  put('\uFF89', new SystemPrompt("gen\\char\\k_no", "half-width katakana no"));
  put('\uFF8A', new SystemPrompt("gen\\char\\k_ha", "half-width katakana ha"));
  put('\uFF8B', new SystemPrompt("gen\\char\\k_hi", "half-width katakana hi"));
  put('\uFF8C', new SystemPrompt("gen\\char\\k_fu", "half-width katakana fu"));
  put('\uFF8D', new SystemPrompt("gen\\char\\k_he", "half-width katakana he"));
  put('\uFF8E', new SystemPrompt("gen\\char\\k_ho", "half-width katakana ho"));
  put('\uFF8F', new SystemPrompt("gen\\char\\k_ma", "half-width katakana ma"));
  put('\uFF90', new SystemPrompt("gen\\char\\k_mi", "half-width katakana mi"));
  put('\uFF91', new SystemPrompt("gen\\char\\k_mu", "half-width katakana mu"));
  put('\uFF92', new SystemPrompt("gen\\char\\k_me", "half-width katakana me"));
  put('\uFF93', new SystemPrompt("gen\\char\\k_mo", "half-width katakana mo"));
  put('\uFF94', new SystemPrompt("gen\\char\\k_ya", "half-width katakana ya"));
  put('\uFF95', new SystemPrompt("gen\\char\\k_yu", "half-width katakana yu"));
  put('\uFF96', new SystemPrompt("gen\\char\\k_yo", "half-width katakana yo"));
  put('\uFF97', new SystemPrompt("gen\\char\\k_ra", "half-width katakana ra"));
  put('\uFF98', new SystemPrompt("gen\\char\\k_ri", "half-width katakana ri"));
  put('\uFF99', new SystemPrompt("gen\\char\\k_ru", "half-width katakana ru"));
  put('\uFF9A', new SystemPrompt("gen\\char\\k_re", "half-width katakana re"));
  put('\uFF9B', new SystemPrompt("gen\\char\\k_ro", "half-width katakana ro"));
  put('\uFF9C', new SystemPrompt("gen\\char\\k_wa", "half-width katakana wa"));
  // 'ｦ' (U+FF66) here and the small 'ｯ' (U+FF6F) a few rows on sit out of code-point order. A
  // HashMap ignores insertion order, so their placement has no effect on lookups.
  put('\uFF66', new SystemPrompt("gen\\char\\k_wo", "half-width katakana wo"));
  put('\uFF9D', new SystemPrompt("gen\\char\\k_n", "half-width katakana n"));
  put('\uFF67', new SystemPrompt("gen\\char\\k_a", "half-width katakana small a"));
  put('\uFF68', new SystemPrompt("gen\\char\\k_i", "half-width katakana small i"));
  put('\uFF69', new SystemPrompt("gen\\char\\k_u", "half-width katakana small u"));
  put('\uFF6A', new SystemPrompt("gen\\char\\k_e", "half-width katakana small e"));
  put('\uFF6B', new SystemPrompt("gen\\char\\k_o", "half-width katakana small o"));
  put('\uFF6F', new SystemPrompt("gen\\char\\k_tsu", "half-width katakana small tsu"));
  put('\uFF6C', new SystemPrompt("gen\\char\\k_ya", "half-width katakana small ya"));
  put('\uFF6D', new SystemPrompt("gen\\char\\k_yu", "half-width katakana small yu"));
  put('\uFF6E', new SystemPrompt("gen\\char\\k_yo", "half-width katakana small yo"));
  // The combining voiced and semi-voiced marks (U+3099, U+309A) and their half-width forms
  // (U+FF9E, U+FF9F) each get a prompt of their own. A kana written in decomposed form, such as
  // 'カ' followed by U+3099, therefore gives k_ka and then the ten_ten prompt when looked up
  // character by character, rather than k_ga.
  put('\u3099', new SystemPrompt("gen\\char\\ten_ten", "kana ten ten"));
  put('\u309A', new SystemPrompt("gen\\char\\maru", "kana maru"));
  put('\uFF9E', new SystemPrompt("gen\\char\\ten_ten", "half-width katakana ten ten"));
  put('\uFF9F', new SystemPrompt("gen\\char\\maru", "half-width katakana maru"));
 // Only these five lowercase Greek letters are present. Uppercase forms such as 'Ω' (U+03A9) reach
 // them because Character.toLowerCase maps it to 'ω' (U+03C9); any other Greek letter returns null
 // from get.
 put('\u03B1', new SystemPrompt("gen\\char\\alpha", "alpha"));
  put('\u03C9', new SystemPrompt("gen\\char\\omega", "omega"));
  put('\u03C3', new SystemPrompt("gen\\char\\sigma", "sigma"));
  put('\u03B8', new SystemPrompt("gen\\char\\theta", "theta"));
  put('\u03C0', new SystemPrompt("gen\\char\\pi", "pi"));
  // Hebrew letters have no case, so each final form has a key of its own, for example final kaf
  // (U+05DA) next to kaf (U+05DB). Vowel points and other Hebrew marks are absent, so get returns
  // null for them.
  put('\u05D0', new SystemPrompt("gen\\char\\128", "alef"));
  put('\u05D1', new SystemPrompt("gen\\char\\129", "bet"));
  put('\u05D2', new SystemPrompt("gen\\char\\130", "gimel"));
  put('\u05D3', new SystemPrompt("gen\\char\\131", "dalet"));
  put('\u05D4', new SystemPrompt("gen\\char\\132", "he"));
  put('\u05D5', new SystemPrompt("gen\\char\\133", "vav"));
  put('\u05D6', new SystemPrompt("gen\\char\\134", "zayin"));
  put('\u05D7', new SystemPrompt("gen\\char\\135", "het"));
  put('\u05D8', new SystemPrompt("gen\\char\\136", "tet"));
  put('\u05D9', new SystemPrompt("gen\\char\\137", "yod"));
  put('\u05DA', new SystemPrompt("gen\\char\\138", "final kaf"));
  put('\u05DB', new SystemPrompt("gen\\char\\139", "kaf"));
  put('\u05DC', new SystemPrompt("gen\\char\\140", "lamed"));
  put('\u05DD', new SystemPrompt("gen\\char\\141", "final mem"));
  put('\u05DE', new SystemPrompt("gen\\char\\142", "mem"));
  put('\u05DF', new SystemPrompt("gen\\char\\143", "final nun"));
  put('\u05E0', new SystemPrompt("gen\\char\\144", "nun"));
  put('\u05E1', new SystemPrompt("gen\\char\\145", "samekh"));
  put('\u05E2', new SystemPrompt("gen\\char\\146", "ayin"));
  put('\u05E3', new SystemPrompt("gen\\char\\147", "final pe"));
  put('\u05E4', new SystemPrompt("gen\\char\\148", "pe"));
  put('\u05E5', new SystemPrompt("gen\\char\\149", "final tsadi"));
  put('\u05E6', new SystemPrompt("gen\\char\\150", "tsadi"));
  put('\u05E7', new SystemPrompt("gen\\char\\151", "qof"));
  put('\u05E8', new SystemPrompt("gen\\char\\152", "resh"));
  put('\u05E9', new SystemPrompt("gen\\char\\153", "shin"));
  put('\u05EA', new SystemPrompt("gen\\char\\154", "tav"));

    }



    /**
     * Builds a fresh two-element array with the same prompt in both slots, so get's spaces flag
     * makes no difference for this character. A repeated key would replace the earlier array,
     * because HashMap.put overwrites.
     */
    private static void put(char p, Playable sound) {
      map.put(p, new Playable[]{sound, sound});
    }

    /**
     * Stores the pair as {sound, spaces}: the third argument becomes slot 0, returned when the
     * flag is false, and the second becomes slot 1, returned when it is true. Each call allocates
     * its own array. Since get returns only an element and never the array, callers cannot replace
     * a slot through a result.
     */
    private static void put(char p, Playable spaces, Playable sound) {
      map.put(p, new Playable[]{sound, spaces});
    }

    /**
     * @param c the character to return sound for
     * @param spaces whether to return the spoken name of space and punctuation
     * characters instead of their pause.
     * @return the sound matching <code>c</code>, or null if there is none
     */
    public static Playable get(char c, boolean spaces) {
      // Character.toLowerCase folds the input before the boxed Character lookup, so 'A', 'Ö'
      // (U+00D6) and 'Π' (U+03A0) find the entries stored as 'a', 'ö' and 'π'. Digits, kana and
      // punctuation have no lowercase mapping and pass through unchanged; '5' has no entry and so
      // yields null.
      Playable[] p = map.get(Character.toLowerCase(c));

      // Trace: get('.', false) finds {SILENCE50, DOT} and returns SILENCE50, get('.', true)
      // returns DOT, get('b', true) returns the b prompt held in both slots, and get('5', false)
      // returns null. A null here means there is no entry and callers must check for it, unlike
      // SoundMap.get, which substitutes EmptyPrompt.prompt.
      return p == null ? null : (spaces ? p[1] : p[0]);
    }
  }
}
