/*
 * Turns TagParser tokens into a list of top-level print items, nesting tagged regions with a stack
 * of open items whose head is the innermost tag. Text and <BR> go to the innermost open item, or
 * straight into the result when nothing is open. A closing tag pops the innermost item and
 * attaches it to its parent, or to the result when no parent is open. For "<C><F>Hi<BR></F></C>"
 * (types 2, 8, 0, 1, 9, 3) the result is one centre item holding a font item that has the text and
 * a line feed.
 */
package com.galvonex.blueprinter.sdk;

import com.galvonex.blueprinter.sdk.item.BoldItem;
import com.galvonex.blueprinter.sdk.item.CenterAlignItem;
import com.galvonex.blueprinter.sdk.item.FontSizeItem;
import com.galvonex.blueprinter.sdk.item.LineFeedItem;
import com.galvonex.blueprinter.sdk.item.NoOpItem;
import com.galvonex.blueprinter.sdk.item.PrintItem;
import com.galvonex.blueprinter.sdk.item.QrCodeItem;
import com.galvonex.blueprinter.sdk.item.RightAlignItem;
import com.galvonex.blueprinter.sdk.item.TextItem;

import java.util.LinkedList;
import java.util.List;

public class ReceiptTreeBuilder {

    /**
     * Stack with the innermost open item at the head; push, peek and peekFirst all work on the
     * head.
     */
    private LinkedList<PrintItem> openNodes = new LinkedList<>();

    public List<PrintItem> buildTree(List<PrintToken> tokenList) throws UnsafeSyntaxException {
        List<PrintItem> result = new LinkedList<>();

        // A null list skips straight to the open-tag check.
        if (tokenList != null) {
            for (PrintToken token : tokenList) {

                // plain text
                if (token.getType() == 0) {
                    // Text inside a tag becomes that item's content through setContent, not a
                    // separate child.
                    if (openNodes.size() == 0) {
                        result.add(new TextItem(token.getText()));
                    } else {
                        PrintItem item = openNodes.peekFirst();
                        item.setContent(token.getText());
                    }
                    continue;
                }

                // <BR>
                if (token.getType() == 1) {
                    PrintItem item = new LineFeedItem();
                    if (openNodes.size() == 0) {
                        result.add(item);
                    } else {
                        // A line feed inside a tag becomes a child of the innermost open item.
                        PrintItem parentItem = openNodes.peek();
                        parentItem.addSub(item);
                    }
                    continue;
                }

                // opening tags
                if (token.getType() == 2) {
                    // Opening tags only push; the item reaches the result or its parent when its
                    // closing tag pops it.
                    openNodes.push(new CenterAlignItem());
                }
                if (token.getType() == 4) {
                    openNodes.push(new RightAlignItem());
                }
                if (token.getType() == 6) {
                    openNodes.push(new BoldItem());
                }
                if (token.getType() == 8) {
                    openNodes.push(new FontSizeItem());
                }
                if (token.getType() == 12) {
                    openNodes.push(new QrCodeItem());
                }
                if (token.getType() == 14) {
                    openNodes.push(new NoOpItem());
                }

                // closing tags
                if (token.getType() == 3
                        || token.getType() == 5
                        || token.getType() == 7
                        || token.getType() == 9
                        || token.getType() == 13
                        || token.getType() == 15) {
                    // Any closing tag closes the innermost open tag, whatever its kind, so
                    // "<B></C>" is accepted; a closing tag with nothing open is reported as
                    // unbalanced markup.
                    if (openNodes.isEmpty()) {
                        throw new UnsafeSyntaxException("Not matcher :" + token.getText());
                    }
                    PrintItem item = openNodes.pop();
                    item.setClosed(true);

                    if (openNodes.size() == 0) {
                        result.add(item);
                    } else {
                        PrintItem parentItem = openNodes.peek();
                        parentItem.addSub(item);
                    }
                }

            }
        }

        // Any tag still open after the last token is an error, reported with the innermost item's
        // toString.
        if (openNodes.size() > 0) {
            PrintItem errItem = openNodes.pop();
            throw new UnsafeSyntaxException("Not matcher :" + errItem.toString());
        }

        return result;

    }

}
