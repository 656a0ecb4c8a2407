// Stand-in for the fr.cantor framework (see README): the text of a floating window, a head (may be
// null) above a body.
package fr.cantor.tools.ui.floating;

public class FloatingWindowMessage {

	private String head;
	private String body;

	public FloatingWindowMessage(String head, String body) {
		this.head = head;
		this.body = body;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setMessage(String body) {
		this.body = body;
	}
}
