package app.rules.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import model.match.WebRevisionHelper;
import model.match.bean.CompiledRule;
import model.match.bean.MatchHit;
import model.match.bean.ModelConfig;
import model.match.bean.ModelIndex;
import model.match.bean.ModelInfo;
import model.match.bean.ModelRule;
import model.match.bean.ModelTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务端下发的 {@link ModelInfo} 编译为可执行的 {@link CompiledRule}。
 * <p>
 * 主入口为 {@link #compile(ModelInfo)}; JSON 解析由 {@link #parse(String)} 完成。
 * <p>
 * 错误策略: 非法状态上报 {@link ErrorReporter} 并返回 null,
 * 调用方需自行检查返回值。
 *
 */
@NBSInstrumented
public class RuleMatcher {


	/**
	 * 以槽位为初始查找表，依次解析每条规则中的 {@code [name]} 引用并把结果加入查找表，
	 * 最后用同一查找表解析 unionRule。
	 */
	private CompiledRule<String> evaluate(ModelIndex idx) {
		// Copies the slots so adding resolved rules does not change idx.tagMap.
		Map<String, CompiledRule<String>> lookup = new HashMap<String, CompiledRule<String>>(idx.tagMap);
		// A rule can use only slots and rules resolved before it in map order; a reference to a
		// later rule stays as literal [name] text.
		for (Map.Entry<String, CompiledRule<String>> entry : idx.ruleMap.entrySet()) {
			CompiledRule<String> resolved = RegexRewriter.resolveReferences(entry.getValue(), lookup);
			lookup.put(entry.getKey(), resolved);
		}
		return RegexRewriter.resolveReferences(idx.rule, lookup);
	}

	/**
	 * 收集匹配结果（含起末位置），并去除排除模式的匹配。
	 */
	public static List<MatchHit> findHits(String text, ModelConfig cfg) {
		// includePattern and excludePattern are compiled on every call; a bad pattern throws
		// PatternSyntaxException to the caller.
		List<MatchHit> matches = findAll(text, cfg.regex);
		if (!TextUtils.isEmpty(cfg.append)) {
			// Removal relies on MatchHit equality; only a hit equal to an exclude hit is removed.
			matches.removeAll(findAll(text, cfg.append));
		}
		return matches;
	}


	/**
	 * 用 Pattern/Matcher 扫描全文，收集匹配文本与首尾位置。
	 */
	private static List<MatchHit> findAll(String text, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		List<MatchHit> matches = new ArrayList<MatchHit>();
		while (m.find()) {
			MatchHit mp = new MatchHit();
			mp.text = m.group();
			mp.start = m.start();
			mp.end = m.end();
			matches.add(mp);
		}
		return matches;
	}

	/* -- 角色 1：规则索引构建（依赖 RegexRewriter） ------------------------ */

	/**
	 * 解析阶段。
	 * <ol>
	 *   <li>用 {@link #compileExpression(String)} 编译 {@code unionRule}；</li>
	 *   <li>逐条编译 {@code rules} 的规则表达式，以 {@code ruleName} 为 key 存入 {@code rules}；</li>
	 *   <li>逐条编译 {@code tags} 的槽位词库，以 {@code slotName} 为 key 存入 {@code slots}。</li>
	 * </ol>
	 * 任一编译失败上报 {@code 10002} 并返回 null。
	 */
	private ModelIndex buildIndex(ModelInfo model) {
		ModelIndex ctx = new ModelIndex();

		/* a） 解析顶层作用域过滤器 */
		ctx.rule = compileExpression(model.unionRule);
		if (ctx.rule == null) {
			WebRevisionHelper.report("10002", model.name + " " + model.unionRule);
			return null;
		}

		/* b） 编译每个可执行规则 */
		for (ModelRule rule : model.rules) {
			CompiledRule<String> cs = compileExpression(rule.value);
			if (cs == null) {
				WebRevisionHelper.report("10002", rule.key + " " + rule.value);
				return null;
			}
			// A repeated ruleName replaces the earlier compiled rule.
			ctx.ruleMap.put(rule.key, cs);
		}

		/* c） 编译所有命名提取槽位 */
		for (ModelTag slot : model.tags) {
			CompiledRule<String> cs = compileExpression(slot.value);
			if (cs == null) {
				WebRevisionHelper.report("10002", slot.key + " " + slot.value);
				return null;
			}
			// A slot and a rule may share a name; evaluate puts the rule's result over the slot's.
			ctx.tagMap.put(slot.key, cs);
		}
		return ctx;
	}

	/**
	 * 把一个 JSON 字符串解析为 {@link ModelInfo}。
	 * <p>
	 * JSON 异常上报 {@code 10006}。
	 *
	 * @param json 模型 JSON
	 * @return 解析后的 {@link ModelInfo}，格式非法返回 null
	 */
	public ModelInfo parse(String json) {
		try {
			JSONObject js = NBSJSONObjectInstrumentation.init(json);
			ModelInfo model = new ModelInfo();
			// getString throws JSONException for a missing key, so each field here is required.
			model.id = js.getString("idQcUnionModelModel");
			model.name = js.getString("modelName");
			model.status = js.getString("status");
			model.unionRule = js.getString("unionRule");

			// ruleList and slotList are read as strings and parsed again, so they may be JSON text
			// or nested arrays.
			JSONArray ruleList = NBSJSONArrayInstrumentation.init(js.getString("ruleList"));
			for (int i = 0; i < ruleList.length(); i++) {
				JSONObject item = NBSJSONObjectInstrumentation.init(ruleList.getString(i));
				ModelRule rule = new ModelRule();
				rule.key = item.getString("ruleName");
				rule.value = item.getString("ruleExpression");
				model.rules.add(rule);
			}

			JSONArray slotList = NBSJSONArrayInstrumentation.init(js.getString("slotList"));
			for (int i = 0; i < slotList.length(); i++) {
				JSONObject item = NBSJSONObjectInstrumentation.init(slotList.getString(i));
				ModelTag slot = new ModelTag();
				slot.key = item.getString("slotName");
				slot.value = item.getString("slotLexicon");
				model.tags.add(slot);
			}
			return model;
		} catch (JSONException ex) {
			WebRevisionHelper.report("10006", ex.getMessage());
		}
		return null;

	}

	/**
	 * 两阶段编译的便捷门面。等价于
	 * {@code compileInto(model, null)}。
	 */
	public CompiledRule<String> compile(ModelInfo model) {
		return compileInto(model, null);
	}

	/**
	 * 两阶段编译的实际入口。
	 * <ol>
	 *   <li><b>buildIndex(model)</b>：把 unionRule 与所有 rule/slot 编译为
	 *       {@link ModelIndex}；</li>
	 *   <li><b>evaluate(ctx)</b>：解析其中的 {@code [name]} 引用，得到最终规则。</li>
	 * </ol>
	 * <p>
	 * 每次调用都会重新解析（无缓存）。异常上报 {@code 10002}。
	 *
	 * @param source 服务器下发的规则数据
	 * @param out    输出参数：若非 null，则写入编译后的 unionRule/rules/slots
	 * @return 编译成功返回可执行的 {@link CompiledRule}；任一阶段失败返回 null
	 */
	public CompiledRule<String> compileInto(ModelInfo source, ModelIndex out) {
		try {
			ModelIndex ctx = buildIndex(source);
			if (ctx == null) return null;
			// out receives the index as built, before references are resolved, and shares the same
			// maps as ctx.
			if (out != null) {
				out.rule = ctx.rule;
				out.ruleMap = ctx.ruleMap;
				out.tagMap = ctx.tagMap;
			}
			return evaluate(ctx);
		} catch (Exception ex) {
			WebRevisionHelper.report("10002", ex.getMessage());
		}
		return null;
	}

	/* ================ 表达式预处理（含 RegexRewriter 协调） ================== */

	/**
	 * 片段的编译流水线：
	 * <ol>
	 *   <li>{@code toAlternation}  — 把 {@code ~} 归一为 {@code |}。</li>
	 *   <li>{@code stripAmpersands} — 删除 {@code &}。</li>
	 *   <li>{@code expandWildcards} — {@code ![X]} -> {@code .+?[X]}。</li>
	 *   <li>{@code stripIndexTags} — 去除 {@code <0>} 之类的位置标签。</li>
	 *   <li>{@code compile}        — 处理 {@code (?<!...)} 片段，生成 primary/secondary。</li>
	 *   <li>{@code semicolonToPipe} — 把 {@code ;} 替换为 {@code |}。</li>
	 * </ol>
	 *
	 * @param raw 规则表达式
	 * @return 编译后的 {@link CompiledRule}
	 */
	CompiledRule<String> compileExpression(String raw) {
		// The order matters: ~ becomes | before compile, and ![X] expands before index tags are
		// removed, so the lookbehind parsing in compile sees the final text.
		String expr = raw;
		expr = RegexRewriter.toAlternation(expr);
		expr = RegexRewriter.stripAmpersands(expr);
		expr = RegexRewriter.expandWildcards(expr);
		expr = RegexRewriter.stripIndexTags(expr);
		CompiledRule<String> cs = RegexRewriter.compile(expr);
		// The ; split happens in compile, so ; must stay until it has run.
		cs.regex = RegexRewriter.semicolonToPipe(cs.regex);
		cs.append = RegexRewriter.semicolonToPipe(cs.append);
		return cs;
	}


}
