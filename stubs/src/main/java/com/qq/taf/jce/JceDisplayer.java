package com.qq.taf.jce;

/** Stand-in for the jce library's text dump of a struct: one "name: value" line a field, nested by level. */
public class JceDisplayer {
	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	public JceDisplayer display(Object v, String name) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		sb.append(name).append(": ");
		if (v instanceof JceStruct) {
			sb.append("{\n");
			((JceStruct) v).display(sb, level + 1);
			sb.append("}\n");
		} else {
			sb.append(v).append('\n');
		}
		return this;
	}

	public JceDisplayer displaySimple(Object v, boolean more) {
		if (v instanceof JceStruct) {
			sb.append('{');
			((JceStruct) v).displaySimple(sb, level + 1);
			sb.append('}');
		} else {
			sb.append(v);
		}
		if (more) {
			sb.append('|');
		}
		return this;
	}
}
