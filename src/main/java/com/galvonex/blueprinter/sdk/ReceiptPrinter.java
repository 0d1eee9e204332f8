/*
 * Prints tag-marked receipt text through a PrinterPort. TagParser splits the text into tokens,
 * ReceiptTreeBuilder nests them into print items, and each top-level item prints itself and its
 * children to the port in order. A fixed trailer of line feed, paper feed, cut and initialize
 * commands follows every receipt that parses.
 */
package com.galvonex.blueprinter.sdk;

import com.galvonex.blueprinter.sdk.escpos.PrinterCommands;
import com.galvonex.blueprinter.sdk.item.PrintItem;

import java.util.List;

public class ReceiptPrinter {

    static String sampleReceipt;

    static {
        sampleReceipt = "开始测试打印<BR>";
        sampleReceipt += "<C><F>测试打印<BR></F></C>";
        sampleReceipt += "名称　　　　　 单价  数量 金额<BR>";
        sampleReceipt += "--------------------------------<BR>";
        sampleReceipt += "饭　　　　　　 1.0    1   1.0<BR>";
        sampleReceipt += "炒饭　　　　　 10.0   10  10.0<BR>";
        sampleReceipt += "蛋炒饭　　　　 10.0   10  100.0<BR>";
        sampleReceipt += "鸡蛋炒饭　　　 100.0  1   100.0<BR>";
        sampleReceipt += "番茄蛋炒饭　　 1000.0 1   100.0<BR>";
        sampleReceipt += "西红柿蛋炒饭　 1000.0 1   100.0<BR>";
        sampleReceipt += "西红柿鸡蛋炒饭 100.0  10  100.0<BR>";
        sampleReceipt += "备注：加辣<BR>";
        sampleReceipt += "--------------------------------<BR>";
        sampleReceipt += "合计：xx.0元<BR>";
        sampleReceipt += "送货地点：深圳市南山区xx路xx号<BR>";
        sampleReceipt += "联系电话：13888888888888<BR>";
        sampleReceipt += "订餐时间：2016-08-08 08:08:08<BR>";
        sampleReceipt += "<QR>http://www.sample-shop.example</QR>";
        sampleReceipt += "结束测试打印";
    }

    private PrinterPort channel = new NullPrinterPort();

    public ReceiptPrinter(PrinterPort channel) {
        this.channel = channel;
    }

    /**
     * Returns false only when the markup is unbalanced, after printing the stack trace. The values
     * returned by send are not checked, so true means the markup parsed and every command was
     * handed to the port.
     */
    public boolean printReceipt(String content) throws UnsafeSyntaxException {
        TagParser tokenizer = new TagParser();
        ReceiptTreeBuilder treeBuilder = new ReceiptTreeBuilder();

        try {
            List<PrintToken> tokenList = tokenizer.tokenize(content);
            // The whole tree is built before any byte is sent, so unbalanced markup prints
            // nothing.
            List<PrintItem> itemList = treeBuilder.buildTree(tokenList);

            for (PrintItem item : itemList) {
                item.print(channel);
            }

            channel.send(PrinterCommands.lineFeed());
            channel.send(PrinterCommands.feedDots(48));
            channel.send(PrinterCommands.cutPaper());
            channel.send(PrinterCommands.initialize());
            return true;
        } catch (UnsafeSyntaxException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
