/*
 * Rewrites rule expressions into Java regex strings as a series of static, stateless steps.
 * compile splits an expression into regex (primary) and append (secondary) and sets marked when
 * any "(?<!...)" fragment is present. resolveReferences replaces [name] references with entries
 * from a lookup map. finalizeRule then rewrites append according to how many referenced entries
 * are marked, using expandGroups and selectParts when only some of them are. Every rewrite first
 * records match positions as Span objects, then replaces them from right to left so that earlier
 * offsets stay valid.
 */
package app.rules.parser;

import model.match.bean.CompiledRule;
import app.rules.util.HashUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link RuleMatcher} 的正则表达式重写实现。
 * <p>
 * 提供将规则表达式转换为标准 Java 正则的各个转换步骤，各方法均无状态。
 * <p>
 * 规则表达式用 {@code [name]} 引用其他规则或槽位；
 * {@link #resolveReferences(CompiledRule, Map)} 把已知引用替换为 {@code (primary)}，
 * 再由 {@link #finalizeRule(CompiledRule, Map)} 计算 secondary 与 active。
 */
public class RegexRewriter {

	/**
	 * Holds one matched key and its [start, end) offsets in the string that was scanned.
	 */
	static class Span {
		String key;
		int start, end;
	}


	/**
	 * Builds a new rule and leaves the input unchanged. For example, regex "a[x]b" with known
	 * x.regex "c|d" becomes "a(c|d)b". Names missing from known stay as literal bracket text.
	 */
	static CompiledRule<String> resolveReferences(CompiledRule<String> rule, Map<String, CompiledRule<String>> known) {
		String expr = rule.regex;
		// The reluctant ".*?" ends each key at the first ']', so "[a][b]" yields two references.
		Matcher bracket = Pattern.compile("\\[.*?]").matcher(expr);
		List<Span> refs = new ArrayList<Span>();

		// 从左到右收集每个 [name] 引用的位置，稍后从右到左替换
		while (bracket.find()) {
			Span r = new Span();
			String raw = bracket.group();
			r.key = raw.substring(1, raw.length() - 1);
			r.start = bracket.start();
			r.end = bracket.end();
			refs.add(r);
		}

		StringBuilder sb = new StringBuilder(expr);
		// Replacing the last span first keeps the start and end of earlier spans correct after
		// each replacement changes the length.
		for (int i = refs.size(); i > 0; i--) {
			Span ref = refs.get(i - 1);
			CompiledRule<String> cooked = known.get(ref.key);
			if (cooked == null) continue;
			sb.replace(ref.start, ref.end, '(' + cooked.regex + ')');
		}

		CompiledRule<String> merged = new CompiledRule<String>();
		merged.regex = sb.toString();
		merged.append = rule.append;
		// Sets merged.marked and rewrites merged.append, using the same known map.
		finalizeRule(merged, known);
		return merged;
	}

	/**
	 * Removes every tag made of digits in angle brackets, for example "ab<0>c" becomes "abc".
	 */
	static String stripIndexTags(String regex) {
		String expr = regex;
		expr = expr.replaceAll("<\\d+?>", "");
		return expr;
	}

	/**
	 * Plain character replacement rather than regex: every '~' becomes '|'.
	 */
	static String toAlternation(String regex) {
		String expr = regex;
		expr = expr.replace("~", "|");
		return expr;
	}


	/**
	 * 按括号递归拆分表达式，只保留含 active 引用的分支。
	 */
	private static String expandGroups(String key, Map<String, CompiledRule<String>> known) {
		// Splits the expression at its first ')' or '(' and recurses on each side. When there are
		// no parentheses, each '|' alternative is kept only if selectParts returns text for it.
		String expr = key;
		StringBuilder result = new StringBuilder();
		int indexOfRightCurly = expr.indexOf(")");
		int indexOfLeftCurly = expr.indexOf("(");
		// This branch handles a ')' that comes before the next '(': the part before ')', the text
		// between the two, and the part after '(' are expanded separately. The text between them
		// is kept only if the left side produced something.
		if (indexOfLeftCurly > indexOfRightCurly) {
			String sub = expandGroups(expr.substring(0, indexOfRightCurly), known);
			if (!HashUtil.isEmpty(sub)) {
				result.append(sub).append(')');
			}
			if (result.length() > 0) {
				result.append(expr.substring(indexOfRightCurly + 1, indexOfLeftCurly));
			}
			sub = expandGroups(expr.substring(indexOfLeftCurly + 1), known);
			if (!HashUtil.isEmpty(sub)) {
				result.append('(').append(sub);
			}
			return result.toString();
		}
		if (indexOfLeftCurly == -1) {
			// For example, with a marked and b not, "[a]|[b]" keeps only a's append. The leading
			// '|' added by the loop is removed below.
			String[] subexprs = expr.split("\\|");
			for (String subexpr : subexprs) {
				String decoded = selectParts(subexpr, known);
				if (!HashUtil.isEmpty(decoded)) {
					result.append("|").append(decoded);
				}
			}
			if (result.length() > 0) {
				result.deleteCharAt(0);
			}
		} else {
			if (indexOfLeftCurly > 0) {
				result.append(expandGroups(expr.substring(0, indexOfLeftCurly), known));
			}
			String sub = expandGroups(expr.substring(indexOfLeftCurly + 1), known);
			if (!HashUtil.isEmpty(sub)) {
				result.append('(').append(sub);
			}
		}
		return result.toString();
	}


	/**
	 * 片段中有 active 引用时，把引用替换为其 secondary；否则返回空串。
	 */
	private static String selectParts(String key, Map<String, CompiledRule<String>> known) {
		// Returns "" unless at least one reference is marked. In that case every known reference
		// is replaced by its append, whether marked or not, with no parentheses added. For
		// example, "[a]x[b]" with a marked (append "p") and b unmarked (append "q") gives "pxq".
		List<Span> refs = new ArrayList<Span>();
		Matcher bracket = Pattern.compile("\\[.*?]").matcher(key);
		while (bracket.find()) {
			Span r = new Span();
			String raw = bracket.group();
			r.key = raw.substring(1, raw.length() - 1);
			r.start = bracket.start();
			r.end = bracket.end();
			refs.add(r);
		}

		int actives = 0;
		if (!refs.isEmpty()) {
			for (Span ref : refs) {
				CompiledRule<String> cs = known.get(ref.key);
				if (cs != null && cs.marked) {
					actives++;
				}
			}
		}

		StringBuilder sb = new StringBuilder(key);
		String decoded = "";
		if (actives > 0) {
			for (int i = refs.size(); i > 0; i--) {
				Span ref = refs.get(i - 1);
				CompiledRule<String> cooked = known.get(ref.key);
				if (cooked == null) continue;
				sb.replace(ref.start, ref.end, cooked.append);
			}
			decoded = sb.toString();
		}
		return decoded;
	}


	/**
	 * 根据 secondary 中引用的 active 状态，计算规则的 secondary 与 active。
	 */
	private static void finalizeRule(CompiledRule<String> rule, Map<String, CompiledRule<String>> known) {
		// Works on rule.append. With no marked references, including when there are no references
		// at all, marked becomes false and append becomes "". When every reference is marked, each
		// one is wrapped as "(append)".
		String expr = rule.append;
		Matcher bracket = Pattern.compile("\\[.*?]").matcher(expr);
		List<Span> refs = new ArrayList<Span>();

		while (bracket.find()) {
			Span r = new Span();
			String raw = bracket.group();
			r.key = raw.substring(1, raw.length() - 1);
			r.start = bracket.start();
			r.end = bracket.end();
			refs.add(r);
		}

		int actives = 0;
		if (!refs.isEmpty()) {
			for (Span ref : refs) {
				CompiledRule<String> cs = known.get(ref.key);
				if (cs != null && cs.marked) {
					actives++;
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		rule.marked = true;
		if (actives == 0) {
			rule.marked = false;
		} else if (actives == refs.size()) {
			sb.append(expr);
			for (int i = refs.size(); i > 0; i--) {
				Span ref = refs.get(i - 1);
				CompiledRule<String> cooked = known.get(ref.key);
				if (cooked == null) continue;
				sb.replace(ref.start, ref.end, '(' + cooked.append + ')');
			}
		} else {
			// Partial case: an expression with no '|' still gets each reference wrapped in
			// parentheses. Otherwise expandGroups drops the alternatives that have no marked
			// reference; for example, "[a]|[b]" with only a marked (append "x") gives "x".
			String[] ss = expr.split("\\|");
			if (ss.length < 2) {
				sb.append(expr);
				for (int i = refs.size(); i > 0; i--) {
					Span ref = refs.get(i - 1);
					CompiledRule<String> cooked = known.get(ref.key);
					if (cooked == null) continue;
					sb.replace(ref.start, ref.end, '(' + cooked.append + ')');
				}
			} else {
				sb.append(expandGroups(expr, known));
			}
		}
		rule.append = sb.toString();
	}

	/**
	 * The pattern matches from "(?<!" to the first ')'. Each fragment becomes ".+?" in regex, so
	 * "ab(?<!cd)ef" gives regex "ab.+?ef".
	 */
	static CompiledRule<String> compile(String regex) {
		/* （1） primary：把每个 `(?<!...)` 片段替换为 `.+?` ------------------ */
		Pattern pattern = Pattern.compile("\\(\\?<!.+?\\)");
		Matcher matcher = pattern.matcher(regex);
		String expr = regex;
		List<Span> extracts = new ArrayList<Span>();

		// 从左到右找出 `(?<!...)` 片段，记录其内容与位置
		while (matcher.find()) {
			String key = matcher.group();
			Span ex = new Span();
			// substring(4, length - 1) strips the four characters "(?<!" and the closing ')', then
			// wraps the inner text as a plain group: "(cd)".
			ex.key = "(" + key.substring(4, key.length() - 1) + ")";
			ex.start = matcher.start();
			ex.end = matcher.end();
			extracts.add(ex);
		}

		StringBuilder sb = new StringBuilder(expr);
		for (int i = extracts.size(); i > 0; i--) {
			Span ex = extracts.get(i - 1);
			sb.replace(ex.start, ex.end, ".+?");
		}

		CompiledRule<String> result = new CompiledRule<String>();
		result.regex = sb.toString();

		String sec;
		if (extracts.isEmpty()) {
			// With no fragments, append is the same string as regex and marked is not set here.
			sec = sb.toString();
		} else {
			/* （2） secondary：按 ; 拆分，仅保留含 `(?<!...)` 的片段，并把该片段还原为普通分组 */
			String[] prims = regex.split(";");
			StringBuilder sb2 = new StringBuilder();
			List<Span> extracts2 = new ArrayList<Span>();

			for (String prim : prims) {
				matcher = pattern.matcher(prim);
				extracts2.clear();
				while (matcher.find()) {
					String key = matcher.group();
					Span ex = new Span();
					ex.key = "(" + key.substring(4, key.length() - 1) + ")";
					ex.start = matcher.start();
					ex.end = matcher.end();
					extracts2.add(ex);
				}
				StringBuilder split = new StringBuilder(prim);
				for (int i = extracts2.size(); i > 0; i--) {
					Span ex = extracts2.get(i - 1);
					split.replace(ex.start, ex.end, ex.key);
				}
				if (!extracts2.isEmpty()) {
					result.marked = true;
					sb2.append(";").append(split);
				}
			}

			if (sb2.length() > 0) {
				sb2.deleteCharAt(0);
			}
			sec = sb2.toString();
		}
		result.append = sec;
		return result;
	}

	/**
	 * Must run after compile, which splits the secondary on ';'.
	 */
	static String semicolonToPipe(String regex) {
		String expr = regex;
		expr = expr.replace(";", "|");
		return expr;
	}

	/**
	 * '&' has no special meaning in a regex, so every ampersand is removed.
	 */
	static String stripAmpersands(String regex) {
		String expr = regex;
		expr = expr.replaceAll("&", "");
		return expr;
	}

	static String expandWildcards(String sample) {
		String expr = sample;
		// The greedy ".+" runs from the first "![" to the last ']'. For example, "a![b]c" becomes
		// "a.+?[b]c", and in "![a]x![b]" both '!' become ".+?" within one match.
		Matcher m = Pattern.compile("!\\[.+]").matcher(expr);
		String key;
		List<Span> extracts = new ArrayList<Span>();

		while (m.find()) {
			Span ex = new Span();
			key = m.group();
			key = key.replace("!", ".+?");
			ex.key = key;
			ex.start = m.start();
			ex.end = m.end();
			extracts.add(ex);
		}

		StringBuilder sb = new StringBuilder(expr);
		for (int i = extracts.size(); i > 0; i--) {
			Span ex = extracts.get(i - 1);
			sb.replace(ex.start, ex.end, ex.key);
		}

		expr = sb.toString();
		return expr;
	}

	public static String fixEscapes(String raw) {
		// The pattern matches four literal backslashes followed by u or U. The replacement writes
		// a single backslash and a lowercase u.
		return raw.replaceAll("\\\\\\\\\\\\\\\\[uU]", "\\\\u");
	}


}
