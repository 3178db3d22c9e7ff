/*
 * Turns a match's rating summary into counts of good, middle and bad ratings, an evaluate flag,
 * and lists of scored stars and counted labels. parse builds the object and can write the raw JSON
 * to the cache under cachePrefix plus the match id. load reads that entry back and reparses it
 * with caching off. The nested EvalStar and EvalLabel each hold one array element.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * >> good_eval          -Integer   好评
 * >> middle_eval        -Integer   中评
 * >> bad_eval           -Integer   差评
 * >> has_eval           -Integer   为0时可评价
 * >> star           -Array
      >> id              -Integer     对应badge id
      >> name            -String      badge name
      >> value           -Double      评分
 * >> label          -Array
      >> value           -Integer     标签值
      >> name            -String      标签
      >> count           -Integer     对应标签的评论数量
*/
public class MatchEvaluation extends BaseCacheModel {
  public int goodCount;
  public int middleCount;
  public int badCount;
  
  public boolean canEvaluate;
  
  public ArrayList<EvalStar> stars;
  public ArrayList<EvalLabel> labels;
  
  public static class EvalLabel {
    public int value;
    public String name;
    public int count;
  }
  
  public static class EvalStar {
    public String name;
    public int score;
    public int id;
  }
  
  /**
   * load returns null for an empty matchId, an empty cache entry, or text that is not a JSON
   * object.
   */
  private static final String cachePrefix = PageCache.teamEval;
  public static MatchEvaluation load(String matchId) {
    MatchEvaluation eval = null;
    if (!TextUtils.isEmpty(matchId)) {
      String result = readCache(cachePrefix + matchId);
      if (!TextUtils.isEmpty(result)) {
        try {
          JSONObject json = new JSONObject(result);
          eval = parse(json, matchId, false);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    return eval;
  }
  
  public static MatchEvaluation parse(JSONObject result, String mid, boolean needCache) {
    MatchEvaluation eval = null;
    if (result != null) {
      eval = new MatchEvaluation();
      eval.goodCount = result.optInt("good_eval");
      eval.middleCount = result.optInt("middle_eval");
      eval.badCount = result.optInt("bad_eval");
      // Only has_eval equal to 0 allows evaluating; a missing has_eval also reads as 0, so
      // canEvaluate defaults to true.
      eval.canEvaluate = (result.optInt("has_eval") == 0);
      
      JSONArray starArray = result.optJSONArray("star");
      // stars stays null when the star array is absent, but is an empty list when the array is
      // present and empty; non-object elements are skipped.
      if (starArray != null) {
        eval.stars = new ArrayList<MatchEvaluation.EvalStar>();
        for (int i = 0; i < starArray.length(); ++i) {
          JSONObject starJson = starArray.optJSONObject(i);
          if (starJson != null) {
            EvalStar star = new EvalStar();
            star.id = starJson.optInt("id");
            star.name = starJson.optString("name");
            // Rounds half up for non-negative scores: 3.5 becomes 4 and 3.49 becomes 3. A missing
            // value reads as NaN, which the int cast turns into 0.
            star.score = (int) (starJson.optDouble("value") + 0.5);
            eval.stars.add(star);
          }
        }
      }
      
      JSONArray labelArray = result.optJSONArray("label");
      // labels follow the same null-versus-empty rule as stars.
      if (labelArray != null) {
        eval.labels = new ArrayList<MatchEvaluation.EvalLabel>();
        for (int i = 0; i < labelArray.length(); ++i) {
          JSONObject labelJson = labelArray.optJSONObject(i);
          if (labelJson != null) {
            EvalLabel label = new EvalLabel();
            label.value = labelJson.optInt("value");
            label.name = labelJson.optString("name");
            label.count = labelJson.optInt("count");
            eval.labels.add(label);
          }
        }
      }
      if (needCache) {
        eval.writeCache(cachePrefix + mid, result.toString());
      }
    }
    return eval;
  }
}
