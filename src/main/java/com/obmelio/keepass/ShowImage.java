/*
 * Decodes an attachment's bytes into an image and paints it at the top-left corner of a panel
 * shown in a window titled with the attachment description.
 */
package com.obmelio.keepass;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

class ShowImage extends Panel {

    final BufferedImage image;
    final String        title;

    public ShowImage(final String title, final byte[] data) throws IOException {
        this.title = title;
        // ImageIO.read returns null when no installed reader recognises the bytes.
        image = ImageIO.read(new ByteArrayInputStream(data));
    }

    @Override
    public void paint(final Graphics g) {
        g.drawImage(image, 0, 0, null);
    }

    void showInFrame() {
        final JFrame frame = new JFrame(title);
        // Closing the window disposes only that frame and leaves other windows open.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(this);
        frame.getContentPane().setSize(image.getWidth(), image.getHeight());
        // The extra 10 and 30 pixels leave room for the frame's borders and title bar.
        frame.setSize(image.getWidth() + 10, image.getHeight() + 30);
        frame.setVisible(true);
    }
}
