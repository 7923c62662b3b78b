package br.com.garnotra.gamUtilCD.view;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Stand-in for the maker's utility library, which can't be had: Swing helpers.
 */
public class Utils {

	/** Enter pressed on the component clicks the button. */
	public static void addKeyPressEnter(Component componente, final JButton botao) {
		componente.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					botao.doClick();
				}
			}
		});
	}
}
