package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class Feedback extends JceStruct {
	public long questionTime = 0L;
	public String question = "";
	public long answerTime = 0L;
	public String answer = "";
	public String answerAuthor = "";

	public Feedback() {
	}

	public boolean equals(Object o) {
		if (!(o instanceof Feedback)) {
			return false;
		}
		Feedback other = (Feedback) o;
		// Compares all five fields, the same ones hashCode uses, so equal feedbacks hash alike.
		return JceUtil.equals(questionTime, other.questionTime)
				&& JceUtil.equals(question, other.question)
				&& JceUtil.equals(answerTime, other.answerTime)
				&& JceUtil.equals(answer, other.answer)
				&& JceUtil.equals(answerAuthor, other.answerAuthor);
	}

	public int hashCode() {
		// The longs are boxed here; Arrays.hashCode counts a null string as 0.
		return java.util.Arrays.hashCode(new Object[] {questionTime, question, answerTime, answer, answerAuthor});
	}

	public void writeTo(JceOutputStream os) {
		os.write(questionTime, 0);
		// Null strings are left off the wire; readFrom treats tags 1, 3 and 4 as optional.
		if (question != null) {
			os.write(question, 1);
		}
		os.write(answerTime, 2);
		if (answer != null) {
			os.write(answer, 3);
		}
		if (answerAuthor != null) {
			os.write(answerAuthor, 4);
		}
	}

	public void readFrom(JceInputStream is) {
		questionTime = is.read(questionTime, 0, false);
		question = is.readString(1, false);
		answerTime = is.read(answerTime, 2, false);
		answer = is.readString(3, false);
		answerAuthor = is.readString(4, false);
	}
}
