/*
 * Splits the expression into tokens while converting it to postfix order, then evaluates the
 * postfix list on a float stack. Each operand is resolved to pixels only when it is pushed. Any
 * runtime error along the way, from an unbalanced parenthesis to an unreadable number, ends in 0.
 */
package com.quavolin.core.rpn;

import android.util.DisplayMetrics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Evaluates a size expression of layout templates, e.g. "(sw-30dp)/3" or "sh*0.4", to pixels:
 * the infix text is turned into reverse Polish notation (shunting-yard) and then computed.
 * Operands: numbers (a "dp"/"dip"/"sp" suffix multiplies by the density, "px" or none keeps the
 * number), "sw" and "sh" (the screen's shorter and longer side in px) and "density". Operators:
 * + - * / and parentheses. A malformed expression gives 0.
 */
public class Calc {
    private final String mExpression;
    private final float mDensity;
    private final int mScreenWidth;
    private final int mScreenHeight;

    public Calc(String expression, DisplayMetrics metrics, int screenWidth, int screenHeight) {
        mExpression = expression;
        // Without metrics, a density of 2 is assumed.
        mDensity = metrics != null ? metrics.density : 2.0f;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public int evaluate() {
        try {
            Deque<Float> stack = new ArrayDeque<>();
            for (String token : toRpn()) {
                if (token.length() == 1 && "+-*/".contains(token)) {
                    // The right operand is popped first, so "a-b" computes a minus b; a division
                    // by zero gives an infinite float, which the final cast turns into
                    // Integer.MAX_VALUE.
                    float b = stack.pop();
                    float a = stack.pop();
                    stack.push(token.equals("+") ? a + b : token.equals("-") ? a - b : token.equals("*") ? a * b : a / b);
                } else {
                    stack.push(operand(token));
                }
            }
            // A leftover or missing value gives 0; the float is truncated toward zero, e.g. 12.9
            // gives 12 and -0.5 gives 0.
            return stack.size() == 1 ? (int) stack.pop().floatValue() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Example: "(sw-30dp)/3" becomes sw 30dp - 3 /, which with sw 1080 and density 3 evaluates to
     * (1080-90)/3 = 330.
     */
    private List<String> toRpn() {
        List<String> out = new ArrayList<>();
        Deque<Character> ops = new ArrayDeque<>();
        // Spaces are removed first, so "sw - 30dp" reads like "sw-30dp".
        String s = mExpression.replace(" ", "");
        // True at the start and after an operator, and left as it was after "(", so a + or - in
        // those places is read as an operand's sign rather than as an operator.
        boolean expectOperand = true;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '(') {
                ops.push(c);
                i++;
            } else if (c == ')') {
                // A ")" without its "(" empties the stack, peek then returns null, the unboxing
                // throws and evaluate returns 0.
                while (ops.peek() != '(') {
                    out.add(String.valueOf(ops.pop()));
                }
                ops.pop();
                expectOperand = false;
                i++;
            } else if ("+-*/".indexOf(c) >= 0 && !expectOperand) {
                // Equal precedence also pops, which makes the operators left-associative: "10-2-3"
                // becomes 10 2 - 3 - and gives 5.
                while (!ops.isEmpty() && ops.peek() != '(' && precedence(ops.peek()) >= precedence(c)) {
                    out.add(String.valueOf(ops.pop()));
                }
                ops.push(c);
                expectOperand = true;
                i++;
            } else {
                // an operand, with a leading sign when it follows an operator or starts the text
                int start = i;
                // A sign directly before "(" yields a token holding only the sign, e.g. "-(3)",
                // which fails to parse and gives 0.
                if (c == '-' || c == '+') {
                    i++;
                }
                while (i < s.length() && "+-*/()".indexOf(s.charAt(i)) < 0) {
                    i++;
                }
                out.add(s.substring(start, i));
                expectOperand = false;
            }
        }
        // An unmatched "(" is flushed to the output here and then fails as an operand, so it also
        // gives 0.
        while (!ops.isEmpty()) {
            out.add(String.valueOf(ops.pop()));
        }
        return out;
    }

    private static int precedence(char op) {
        return op == '*' || op == '/' ? 2 : 1;
    }

    /**
     * Example with density 3: "-30dp" gives -90, "12px" gives 12, and "2sw" matches no name and
     * fails to parse, giving 0.
     */
    private float operand(String token) {
        float sign = 1;
        if (token.startsWith("-")) {
            sign = -1;
            token = token.substring(1);
        } else if (token.startsWith("+")) {
            token = token.substring(1);
        }
        if (token.equals("sw")) {
            return sign * mScreenWidth;
        }
        if (token.equals("sh")) {
            return sign * mScreenHeight;
        }
        if (token.equals("density")) {
            return sign * mDensity;
        }
        if (token.endsWith("dip")) {
            return sign * Float.parseFloat(token.substring(0, token.length() - 3)) * mDensity;
        }
        if (token.endsWith("dp") || token.endsWith("sp")) {
            return sign * Float.parseFloat(token.substring(0, token.length() - 2)) * mDensity;
        }
        if (token.endsWith("px")) {
            return sign * Float.parseFloat(token.substring(0, token.length() - 2));
        }
        return sign * Float.parseFloat(token);
    }
}
