import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Class Main

   The program's window: the statement and the Parse, Step and Restart
   buttons along the top, the tree in the centre, and the productions,
   the code and the error message along the bottom.
*/

public class Main extends Frame implements ActionListener {
	
	/**
	 * All three buttons share this frame as listener, so actionPerformed tells them apart by
	 * source.
	 */
	TextField statement = new TextField(40);
	Button parse = new Button("Parse");
	Button step = new Button("Step");
	Button restart = new Button("Restart");
	Tree tree = new Tree();
	TextArea productions = new TextArea(8, 20);
	TextArea code = new TextArea(8, 20);
	TextArea message = new TextArea(8, 30);
	
	public Main() {
		super("Compiling an assignment");
		Panel top = new Panel();
		top.add(statement);
		top.add(parse);
		top.add(step);
		top.add(restart);
		parse.addActionListener(this);
		step.addActionListener(this);
		restart.addActionListener(this);
		ScrollPane centre = new ScrollPane();
		centre.add(tree);
		Panel bottom = new Panel(new GridLayout(1, 3));
		productions.setEditable(false);
		code.setEditable(false);
		message.setEditable(false);
		bottom.add(productions);
		bottom.add(code);
		bottom.add(message);
		add("North", top);
		add("Center", centre);
		add("South", bottom);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole program.
				System.exit(0);
			}
		});
		setSize(700, 500);
	}
	
	/** Parses, steps or restarts, then shows the listings and the message again. */
	public void actionPerformed(ActionEvent e) {
		// Any source other than Parse or Step is taken as Restart.
		if (e.getSource() == parse) {
			tree.parse(statement.getText());
		} else if (e.getSource() == step) {
			tree.step();
		} else {
			tree.restart();
		}
		productions.setText(tree.getProductions());
		code.setText(tree.getCode());
		// The tree keeps null when there is no error, so the pane is blanked instead.
		message.setText(tree.getMessage() == null ? "" : tree.getMessage());
		// Each statement changes the tree's preferred size, so it is invalidated and the frame
		// revalidated for the scroll pane to follow before repainting.
		tree.invalidate();
		validate();
		tree.repaint();
	}
	
	public static void main(String[] args) {
		new Main().setVisible(true);
	}
}
